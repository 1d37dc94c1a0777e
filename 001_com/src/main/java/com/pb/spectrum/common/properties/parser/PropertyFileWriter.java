package com.pb.spectrum.common.properties.parser;

import com.pb.spectrum.common.properties.model.PropertyFile;
import com.pb.spectrum.common.properties.model.PropertyFileLine;

import java.io.IOException;
import java.io.Writer;

/**
 * A writer of a property file.
 *
 */
public class PropertyFileWriter {

    public PropertyFileWriter() {
    }

    /**
     * Method to write an object representation to a Writer
     *
     * @param output a Writer
     * @param propertyFile the representation of the file
     * @throws  IOException if there is a problem during the write operation
     */
    public void write(Writer output, PropertyFile propertyFile) throws IOException {
        if (output == null) {
            throw new IllegalArgumentException("Null output passed in");
        }

        // Closing the writer closes output, so the caller cannot write to it afterwards. A failed
        // write or close reaches the caller as the IOException.
        try (Writer writer = output) {
            for (PropertyFileLine line : propertyFile.getLines()) {
                // Every line, including the last, ends with the platform line separator.
                writer.write(line.toString() + System.lineSeparator());
            }
        }
    }
}
