package com.pb.spectrum.hub.graph.exception;

/**
 * The graph metadata is not valid.
 */
public class MetadataException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so methods that throw it need not declare it.
     */
    public MetadataException(String message) {
        super(message);
    }
}
