package com.pb.spectrum.platform.server.config.api.dataflow;

import com.pb.spectrum.platform.server.common.api.flows.OpaqueModel;

import java.io.Serializable;

/**
 * The stored notification settings of a flow. It holds no fields of its own, so any two instances are equal.
 */
public class NotificationDefinition extends OpaqueModel implements Serializable {

    /**
     * Fixed at 1; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;
}
