/*
 * Adds to InterfaceModel the id of a dataflow output and the input port it is linked to, as a
 * mutable bean.
 */
package com.pb.spectrum.platform.server.common.api.flows.dataflow;

import java.util.Objects;

public class OutputModel extends InterfaceModel {
    private String dataflowOutputId;
    private InputPortModel inputPort;

    public String getDataflowOutputId() {
        return this.dataflowOutputId;
    }

    public void setDataflowOutputId(String dataflowOutputId) {
        this.dataflowOutputId = dataflowOutputId;
    }

    public InputPortModel getInputPort() {
        return this.inputPort;
    }

    public void setInputPort(InputPortModel inputPort) {
        this.inputPort = inputPort;
    }

    @SuppressWarnings("DesignForExtension")
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The result comes from dataflowOutputId and inputPort, each compared null-safely. The
        // exact-class test above keeps an InputModel, or any subclass, unequal to an OutputModel.
        OutputModel that = (OutputModel) o;
        return Objects.equals(dataflowOutputId, that.dataflowOutputId) &&
            Objects.equals(inputPort, that.inputPort);
    }

    @SuppressWarnings("DesignForExtension")
    @Override
    public int hashCode() {

        // Hashes the same two fields that equals compares, so the hash of DataflowModel's outputs
        // list stays consistent with that list's equality.
        return Objects.hash(dataflowOutputId, inputPort);
    }

    @SuppressWarnings("DesignForExtension")
    @Override
    public String toString() {
        // Prints the two fields, then the InterfaceModel text after "} ".
        return "OutputModel{" +
            "dataflowOutputId='" + dataflowOutputId + '\'' +
            ", inputPort=" + inputPort +
            "} " + super.toString();
    }
}
