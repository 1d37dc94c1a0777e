package com.pb.spectrum.common.zip;

import java.io.IOException;

/**
 * Receives the lines of a zip entry one by one, and is closed after the last one.
 */
public interface FileReaderCallback {
    void handleLine(String line) throws IOException;

    /**
     * Comes after the last handleLine call, and no line arrives after it.
     */
    void close() throws IOException;
}
