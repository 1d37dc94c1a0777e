package com.pb.spectrum.platform.server.config.api.processflow;

import java.io.Serializable;

/**
 * How a stored activity splits or joins its branches; the subclasses hold the details.
 */
public abstract class AbstractBranch implements Serializable {

    /**
     * Fixed at 1; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return "AbstractBranch{}";
    }
}
