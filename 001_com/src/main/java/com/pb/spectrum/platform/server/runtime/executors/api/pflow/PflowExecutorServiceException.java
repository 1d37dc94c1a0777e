package com.pb.spectrum.platform.server.runtime.executors.api.pflow;

/**
 * Process flows could not be run, for the reason given as its cause.
 */
public class PflowExecutorServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked, so callers must handle it; the message comes from the cause.
     */
    public PflowExecutorServiceException(Throwable cause) {
        super(cause);
    }
}
