package com.pb.spectrum.platform.server.common.api.flows;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A part of a flow model that holds no fields of its own here: any two instances of one class are
 * equal, and JSON writes it as {} and reads it whatever keys it carries.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class OpaqueModel {

    @Override
    public boolean equals(Object o) {
        // Exact class match: an instance of a subclass never equals one of its parent class.
        return o != null && getClass() == o.getClass();
    }

    @Override
    public int hashCode() {
        // Hashes only the class name, so all instances of one class share a hash, as equals
        // requires.
        return getClass().getName().hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{}";
    }
}
