package com.pb.spectrum.common.properties.model;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * A property value that continues on more than one line.
 */
public class ContinuationPropertyValue extends PropertyValue {
    private List<DiscretePropertyValue> valueLines;

    public ContinuationPropertyValue() {
        this.valueLines = new ArrayList<>();
    }

    /**
     * Method to add a line of text to the property value
     *
     * @param line the value line to be added to the list of value lines.
     */
    public void addLine(String line) {
        valueLines.add(new DiscretePropertyValue(line));
    }

    @Override
    public String toString() {
        // Joins the lines with a backslash and line break between them, but not after the last
        // one. Lines "a" and "b" print as "a\" then "b"; an empty list gives "".
        StringWriter strWriter = new StringWriter();
        try (PrintWriter writer = new PrintWriter(strWriter)) {
            int index = 0;
            for (DiscretePropertyValue value : valueLines) {
                writer.print(value.toString());
                if (index < valueLines.size() - 1) {
                    writer.println("\\");
                }
                index++;
            }
        }
        return strWriter.toString();
    }
}
