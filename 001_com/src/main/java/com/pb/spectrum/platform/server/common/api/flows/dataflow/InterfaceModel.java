package com.pb.spectrum.platform.server.common.api.flows.dataflow;

/**
 * An input or output of a dataflow's interface; the subclasses hold the details.
 */
public abstract class InterfaceModel {

    /**
     * Subclasses that do not override this print no details.
     */
    @Override
    public String toString() {
        return "InterfaceModel{}";
    }
}
