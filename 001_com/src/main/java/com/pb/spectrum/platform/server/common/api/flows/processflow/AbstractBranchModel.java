package com.pb.spectrum.platform.server.common.api.flows.processflow;

/**
 * How a process-flow activity splits or joins its branches; the subclasses hold the details.
 */
public abstract class AbstractBranchModel {

    /**
     * Subclasses that do not override this print no details.
     */
    @Override
    public String toString() {
        return "AbstractBranchModel{}";
    }
}
