package com.pb.spectrum.platform.server.common.api.flows.processflow;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An activity of a process flow. It holds no fields of its own, so any two instances are equal.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityModel {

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
        return "ActivityModel{}";
    }
}
