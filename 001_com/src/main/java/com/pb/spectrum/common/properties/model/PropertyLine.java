/*
 * Immutable once built.
 */
package com.pb.spectrum.common.properties.model;

/**
 * A property, possibly commented out, printed as "[#]name=value".
 */
public class PropertyLine extends PropertyFileLine {
    private final String name;
    private final PropertyValue value;
    private final boolean commented;

    public PropertyLine(String name, PropertyValue value, boolean commented) {
        this.name = name;
        this.value = value;
        this.commented = commented;
    }

    @Override
    public String toString() {
        // Example: name "a", value text "1" and commented true give "#a=1"; the value's own
        // toString supplies its text, and no escaping is done.
        return (commented ? "#" : "") + name + "=" + value;
    }
}
