package com.pb.spectrum.platform.server.config.api.processflow;

import java.io.Serializable;

/**
 * An input or output location of a stored activity. It holds no fields of its own, so any two instances are equal.
 */
public class ActivityInterfaceLocation implements Serializable {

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
        return "ActivityInterfaceLocation{}";
    }
}
