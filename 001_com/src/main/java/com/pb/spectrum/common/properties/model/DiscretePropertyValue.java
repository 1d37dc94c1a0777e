package com.pb.spectrum.common.properties.model;

/**
 * A property value on a single line.
 */
public class DiscretePropertyValue extends PropertyValue {
    private final String value;

    public DiscretePropertyValue(String value) {
        // The value is printed as is, so a line break in it would split the line.
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
