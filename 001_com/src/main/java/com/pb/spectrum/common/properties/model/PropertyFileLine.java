package com.pb.spectrum.common.properties.model;

/**
 * A line of a property file; its text is its toString().
 */
public abstract class PropertyFileLine {

    /** The one blank line, shared by every file. */
    public static final PropertyFileLine emptyLine = new PropertyFileLine() {
        // Prints as an empty string, which makes a blank line in the file.
        @Override
        public String toString() {
            return "";
        }
    };
}
