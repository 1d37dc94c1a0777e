package com.pb.spectrum.platform.server.common.api.flows.dataflow;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A port that feeds a dataflow input. It holds no fields of its own, so any two instances are equal.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OutputPortModel {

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
        return "OutputPortModel{}";
    }
}
