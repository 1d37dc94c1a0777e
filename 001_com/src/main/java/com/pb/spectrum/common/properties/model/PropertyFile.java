package com.pb.spectrum.common.properties.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of a property file, in file order.
 */
public class PropertyFile {
    private final List<PropertyFileLine> lines = new ArrayList<>();

    public void addLine(PropertyFileLine line) {
        lines.add(line);
    }

    public List<PropertyFileLine> getLines() {
        // Returns the live list, so changes to it change this file.
        return lines;
    }
}
