package com.pb.spectrum.platform.server.config.api.dataflow;

import java.io.Serializable;

/**
 * The stored notification settings of a flow. It holds no fields of its own, so any two instances are equal.
 */
public class NotificationDefinition implements Serializable {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean equals(Object o) {
        return o != null && getClass() == o.getClass();
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode();
    }

    @Override
    public String toString() {
        return "NotificationDefinition{}";
    }
}
