/*
 * Wraps a single location id that alone decides equality and hashing, and the exact-class check
 * keeps it unequal to any subclass instance.
 */
package com.pb.spectrum.platform.server.common.api.flows.processflow;

import java.util.Objects;

/**
 * A data-source location of an activity input or output, known by its id.
 */
public class DataSourceInterfaceLocationModel {
    private String id;

    public DataSourceInterfaceLocationModel() {
    }

    public DataSourceInterfaceLocationModel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Two locations whose ids are both null are equal.
        return Objects.equals(id, ((DataSourceInterfaceLocationModel) o).id);
    }

    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null id, which matches equals treating null ids alike.
        return Objects.hashCode(id);
    }

    @Override
    public String toString() {
        return "DataSourceInterfaceLocationModel{id='" + id + "'}";
    }
}
