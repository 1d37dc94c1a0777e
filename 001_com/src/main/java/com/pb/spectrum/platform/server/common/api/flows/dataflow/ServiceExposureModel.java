package com.pb.spectrum.platform.server.common.api.flows.dataflow;

/**
 * The way a dataflow is exposed as a service; the subclasses hold the details.
 */
public abstract class ServiceExposureModel {

    /**
     * Subclasses that do not override this print no details.
     */
    @Override
    public String toString() {
        return "ServiceExposureModel{}";
    }
}
