package com.pb.spectrum.api.cli;

import javax.ws.rs.core.Response;

/**
 * The server answered a REST call with a status other than 2xx. The status is never null: a code
 * that has no {@link Response.Status} constant is reported as INTERNAL_SERVER_ERROR, while the
 * message keeps the code and the response text.
 */
public class CliRESTException extends CliException {

    private static final long serialVersionUID = 1L;

    private final Response.Status status;

    public CliRESTException(int statusCode, String responseText) {
        // The message always keeps the raw code, even when the status falls back.
        super("HTTP " + statusCode + ": " + responseText);
        // fromStatusCode gives null for codes without a constant, for example 599.
        Response.Status known = Response.Status.fromStatusCode(statusCode);
        this.status = known == null ? Response.Status.INTERNAL_SERVER_ERROR : known;
    }

    public Response.Status getStatus() {
        return status;
    }
}
