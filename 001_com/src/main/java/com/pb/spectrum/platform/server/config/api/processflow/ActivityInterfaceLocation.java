package com.pb.spectrum.platform.server.config.api.processflow;

import com.pb.spectrum.platform.server.common.api.flows.OpaqueModel;

import java.io.Serializable;

/**
 * An input or output location of a stored activity. It holds no fields of its own, so any two instances are equal.
 */
public class ActivityInterfaceLocation extends OpaqueModel implements Serializable {

    /**
     * Fixed at 1; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;
}
