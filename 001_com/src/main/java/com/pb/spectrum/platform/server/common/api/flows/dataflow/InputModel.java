/*
 * Adds to InterfaceModel the id of a dataflow input and the output port it is linked to, as a
 * mutable bean.
 */
package com.pb.spectrum.platform.server.common.api.flows.dataflow;

import java.util.Objects;

public class InputModel extends InterfaceModel {
    private String dataflowInputId;
    private OutputPortModel outputPort;

    public String getDataflowInputId() {
        return this.dataflowInputId;
    }

    public void setDataflowInputId(String dataflowInputId) {
        this.dataflowInputId = dataflowInputId;
    }

    public OutputPortModel getOutputPort() {
        return this.outputPort;
    }

    public void setOutputPort(OutputPortModel outputPort) {
        this.outputPort = outputPort;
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
        // The result comes from dataflowInputId and outputPort, each compared null-safely. The
        // exact-class test above keeps an OutputModel, or any subclass, unequal to an InputModel.
        InputModel that = (InputModel) o;
        return Objects.equals(dataflowInputId, that.dataflowInputId) &&
            Objects.equals(outputPort, that.outputPort);
    }

    @SuppressWarnings("DesignForExtension")
    @Override
    public int hashCode() {

        // Hashes the same two fields that equals compares, so the hash of DataflowModel's inputs
        // list stays consistent with that list's equality.
        return Objects.hash(dataflowInputId, outputPort);
    }

    @SuppressWarnings("DesignForExtension")
    @Override
    public String toString() {
        // Prints the two fields, then the InterfaceModel text after "} ".
        return "InputModel{" +
            "dataflowInputId='" + dataflowInputId + '\'' +
            ", outputPort=" + outputPort +
            "} " + super.toString();
    }
}
