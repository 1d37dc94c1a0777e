package com.pb.spectrum.platform.server.common.api.flows.dataflow;

/**
 * The kinds of dataflow.
 */
public enum DataflowTypeModel {
    /**
     * The constant name is what name() and valueOf use, so renaming it changes that text.
     */
    Subflow
}
