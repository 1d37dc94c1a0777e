package com.pb.spectrum.platform.server.common.api.flows.dataflow;

/**
 * The HTTP methods a REST resource of an exposed dataflow answers.
 */
public enum HTTPMethodModel {
    /**
     * The constant names match the HTTP method names, so name() gives the method.
     */
    GET,
    POST,
    PUT,
    DELETE
}
