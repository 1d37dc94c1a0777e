package com.pb.spectrum.common.properties.parser;

import com.pb.spectrum.common.properties.model.CommentLine;
import com.pb.spectrum.common.properties.model.ContinuationPropertyValue;
import com.pb.spectrum.common.properties.model.DiscretePropertyValue;
import com.pb.spectrum.common.properties.model.PropertyFile;
import com.pb.spectrum.common.properties.model.PropertyFileLine;
import com.pb.spectrum.common.properties.model.PropertyLine;
import com.pb.spectrum.common.properties.model.PropertyValue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.commons.lang3.StringUtils;

/**
 * A parser of a property file.
 *
 */
public class PropertyFileReader {
    private static final String COMMENT = "#";

    public PropertyFileReader() {
    }

    /**
     * Method to read a property file and return a {@link PropertyFile} object.
     *
     * @param filename the filename of the property file to be parsed.
     * @return the PropertyFile object
     * @throws IOException if there is a problem reading the file
     */
    public PropertyFile read(String filename) throws IOException {
        return this.read(new File(filename));
    }

    /**
     * Method to read a property file and return a {@link PropertyFile} object.
     *
     * @param file a File object representing the property file to be parsed.
     * @return the PropertyFile object
     * @throws IOException if there is a problem reading the file
     */
    public PropertyFile read(File file) throws IOException {
        return this.read(file, false);
    }

    /**
     * Method to read a property file and return a {@link PropertyFile} object.
     *
     * @param file an object representing the property file to be parsed.
     * @param parseCommentedPropertyLines flag to indicate if we should parse commented property lines
     * @return the PropertyFile object
     * @throws IOException if there is a problem reading the file
     */
    public PropertyFile read(File file, boolean parseCommentedPropertyLines) throws IOException {
        if (file == null) {
            throw new IllegalArgumentException("Null file passed in");
        }

        if (!file.exists()) {
            throw new IllegalArgumentException("File " + file + " does not exist");
        }

        try (FileReader fileReader = new FileReader(file)) {
            return this.read(fileReader, parseCommentedPropertyLines);
        }
    }

    /**
     * Method to read a property file and return a {@link PropertyFile} object.
     *
     * @param input an InputStream of the property file to be parsed.
     * @return the PropertyFile object
     * @throws IOException if there is a problem reading the input
     */
    public PropertyFile read(InputStream input) throws IOException {
        if (input == null) {
            throw new IllegalArgumentException("Null input passed in");
        }

        // The bytes are decoded with the platform default charset, the same as FileReader in
        // read(File, boolean).
        return this.read(new InputStreamReader(input), false);
    }

    /**
     * Method to read a property file and return a {@link PropertyFile} object.
     *
     * @param input an InputStream of the property file to be parsed.
     * @param parseCommentedPropertyLine flag to indicate if we should parse commented property lines
     * @return the PropertyFile object
     * @throws IOException if there is a problem reading the input
     */
    public PropertyFile read(InputStream input, boolean parseCommentedPropertyLine) throws IOException {
        if (input == null) {
            throw new IllegalArgumentException("Null input passed in");
        }

        return this.read(new InputStreamReader(input), parseCommentedPropertyLine);
    }

    /**
     * Method to read a property file and return a {@link PropertyFile} object.
     *
     * @param input a Reader for the property file to be parsed.
     * @return the PropertyFile object
     * @throws IOException if there is a problem reading the input
     */
    public PropertyFile read(Reader input) throws IOException {
        return this.read(input, false);
    }
    
    /**
     * Method to read a property file and return a {@link PropertyFile} object.
     *
     * @param input a Reader for the property file to be parsed.
     * @param parseCommentedPropertyLine flag to indicate if we should parse commented property lines
     * @return the PropertyFile object
     * @throws IOException if there is a problem reading the input
     */
    public PropertyFile read(Reader input, boolean parseCommentedPropertyLine) throws IOException {
        // Returns the lines in input order. The caller keeps ownership of input, and it is not
        // closed here.
        if (input == null) {
            throw new IllegalArgumentException("Null input passed in");
        }

        String readLine;
        BufferedReader reader = new BufferedReader(input);
        // Create an empty property file
        PropertyFile propertyFile = new PropertyFile();

        // handleLine may read further lines from the same reader for continuation values, so this
        // loop resumes after the last line a property used.
        while ((readLine = reader.readLine()) != null) {
            this.handleLine(readLine, propertyFile, reader, parseCommentedPropertyLine);
        }

        return propertyFile;
    }

    private void handleLine(String readLine, PropertyFile propertyFile, BufferedReader reader, boolean parseCommentedPropertyLine) throws IOException {
        if (readLine != null) {
            // Leading and trailing whitespace is dropped first. An indented "#" line still counts
            // as a comment, and comment lines are stored in their trimmed form.
            String trimmedLine = readLine.trim();
            if (trimmedLine.startsWith(COMMENT)) {
                // Should we try and parse a property commented out?
                // isCommentedPropertyLine is only called when parsing is requested.
                if (parseCommentedPropertyLine && isCommentedPropertyLine(trimmedLine)) {
                    // Only the single leading '#' is removed. The property is flagged as commented
                    // so it stays distinct from an active one.
                    this.handleProperty(trimmedLine.substring(1), propertyFile, reader, true);
                } else {
                    this.handleComment(trimmedLine, propertyFile);
                }
            } else if (trimmedLine.length() == 0) {
                // Blank and whitespace-only lines all map to the shared emptyLine instance.
                this.handleEmptyLine(propertyFile);
            } else {
                this.handleProperty(trimmedLine, propertyFile, reader, false);
            }
        }
    }

    // Only lines that look like property names with exactly one equals sign are accepted.
    private boolean isCommentedPropertyLine(String trimmedLine) {
        // "#k=v" is the fewest number of characters
        if (StringUtils.isEmpty(trimmedLine) || trimmedLine.length() < 4) {
            // "#k=v" is the shortest accepted form, so "#k=" is rejected. "#a=b" passes. "#a=b=c",
            // "# a=b" and "#=x" fail because of the equals count or the first character.
            return false;
        }

        // chop off the comment hash tag
        String line = trimmedLine.substring(1);

        // check for equals count and a leading letter
        return StringUtils.countMatches(line, "=") == 1 && line.matches("^[a-zA-Z].*");

    }

    private void handleProperty(String trimmedLine, PropertyFile propertyFile, BufferedReader reader, boolean isCommentedPropertyLine) throws IOException {
        // The name is everything before the first '=' and the value is everything after, so the
        // value may hold more '=' signs. Only the whole line was trimmed, so "key = v" gives the
        // name "key " and the value " v".
        int equalsPos = trimmedLine.indexOf("=");
        // Must be a minimum of one equals sign to delimit name from value
        if (equalsPos < 0) {
            // A line with no '=' only produces a warning and is left out of the PropertyFile, so
            // it is not written back out.
            System.out.println("WARNING: Invalid property line found.  No '=' found on line.  [" + trimmedLine + "]");
        } else {
            String name = trimmedLine.substring(0, equalsPos);
            String tempValue = trimmedLine.substring(equalsPos + 1);
            PropertyValue value;
            boolean isContinued = tempValue.endsWith("\\");
            if (isContinued) {
                ContinuationPropertyValue continuationPropertyValue = new ContinuationPropertyValue();
                // trim off the backslash
                continuationPropertyValue.addLine(tempValue.substring(0, tempValue.length() - 1));
                // Continuation lines are read here, before the property is added, so the model
                // keeps the file's line order.
                this.updateContinuationPropertyValue(continuationPropertyValue, reader);
                value = continuationPropertyValue;

            } else {
                value = new DiscretePropertyValue(tempValue);
            }

            // Add the property
            propertyFile.addLine(new PropertyLine(name, value, isCommentedPropertyLine));
        }
    }

    // Recursive method to update the continuationPropertyValue object to keep reading until
    // it finds one that doesn't end with a \
    private void updateContinuationPropertyValue(ContinuationPropertyValue continuationPropertyValue, BufferedReader reader) throws IOException {
        // Each continuation line is trimmed and taken as value text even if it is blank or starts
        // with '#'. At end of input the value ends with the lines read so far. Each further
        // continuation adds one recursion level.
        String nextLine = reader.readLine();
        if (nextLine != null) {
            nextLine = nextLine.trim();
            boolean isContinuation = nextLine.endsWith("\\");
            // trim off the backslash, if it exists
            continuationPropertyValue.addLine(isContinuation ? nextLine.substring(0, nextLine.length() - 1) : nextLine);

            if (isContinuation) {
                updateContinuationPropertyValue(continuationPropertyValue, reader);
            }
        }
    }

    // Handles an empty line
    private void handleEmptyLine(PropertyFile propertyFile) {
        propertyFile.addLine(PropertyFileLine.emptyLine);
    }

    // Handles a comment line
    private void handleComment(String trimmedLine, PropertyFile propertyFile) {
        propertyFile.addLine(new CommentLine(trimmedLine));
    }

}
