/*
 * Names an option and the value at which it counts as enabled, with "Y" as that value until it is
 * set otherwise; equality and hash follow both fields.
 */
package com.pb.spectrum.platform.server.common.api.flows.dataflow;

import java.util.Objects;

@SuppressWarnings("EqualsAndHashcode")
public class DependentOptionModel {
    private String name;
    /**
     * New instances carry "Y". setEnabledValue may replace it with any string or null, and this
     * class never checks the value.
     */
    private String enabledValue = "Y";

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnabledValue() {
        return this.enabledValue;
    }

    public void setEnabledValue(String enabledValue) {
        this.enabledValue = enabledValue;
    }

    @SuppressWarnings("DesignForExtension")
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DependentOptionModel that = (DependentOptionModel) o;
        // Two instances match only when they have the same class, the same name and the same
        // enabled value, each compared null-safely.
        return Objects.equals(name, that.name) &&
            Objects.equals(enabledValue, that.enabledValue);
    }

    @SuppressWarnings("DesignForExtension")
    @Override
    public int hashCode() {
        // Hashes the same two fields, so equal instances always share a hash code.
        return Objects.hash(name, enabledValue);
    }

    @SuppressWarnings("DesignForExtension")
    @Override
    public String toString() {
        return "DependentOptionModel{" +
            "name='" + name + '\'' +
            ", enabledValue='" + enabledValue + '\'' +
            '}';
    }
}
