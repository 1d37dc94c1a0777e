package com.pb.spectrum.platform.server.common.api.flows.processflow;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The metadata of an input or output location of an activity. It holds no fields of its own, so any two instances are equal.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityLocationMetadataModel {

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
        return "ActivityLocationMetadataModel{}";
    }
}
