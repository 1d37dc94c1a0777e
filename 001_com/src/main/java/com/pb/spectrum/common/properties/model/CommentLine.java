package com.pb.spectrum.common.properties.model;

/**
 * A comment line, kept with its '#'.
 */
public class CommentLine extends PropertyFileLine {
    private final String text;

    public CommentLine(String text) {
        // The text must already include its '#', because it is printed unchanged.
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
