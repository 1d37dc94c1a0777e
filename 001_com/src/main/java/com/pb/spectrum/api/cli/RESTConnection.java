/*
 * Wraps one JAX-RS client. get, post, put and delete each build a request through request(), which
 * adds the base URL and the Authorization header, then hand it to call(), which returns the body
 * text or throws. A non-2xx status becomes CliRESTException, and a failure to connect or read
 * becomes CliException.
 */
package com.pb.spectrum.api.cli;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * The client's connection to the server: paths are relative to the base URL and already encoded,
 * every call carries HTTP basic authentication, and the response body comes back as text.
 */
public class RESTConnection {

    private final Client client = ClientBuilder.newClient();
    private final String baseUrl;
    private final String authorization;

    public RESTConnection(String baseUrl, String user, String password) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        // Computed once here and reused for every call; the user and password are encoded as UTF-8
        // before Base64.
        this.authorization = "Basic " + Base64.getEncoder()
                .encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    public String get(String path, MediaType accept) throws CliException {
        return call(request(path).accept(accept).buildGet());
    }

    public String post(String path, String body, MediaType contentType, MediaType accept) throws CliException {
        return call(request(path).accept(accept).build("POST", Entity.entity(body, contentType)));
    }

    public String put(String path, String body, MediaType contentType, MediaType accept) throws CliException {
        return call(request(path).accept(accept).build("PUT", Entity.entity(body, contentType)));
    }

    public String delete(String path) throws CliException {
        return call(request(path).buildDelete());
    }

    private Invocation.Builder request(String path) {
        // URI.create keeps the path's own encoding; the client must not encode it again.
        return client.target(URI.create(baseUrl + path)).request()
                .header(HttpHeaders.AUTHORIZATION, authorization);
    }

    private String call(Invocation invocation) throws CliException {
        try {
            Response response = invocation.invoke();
            try {
                // An empty (204) body reads as null.
                String text = response.readEntity(String.class);
                text = text == null ? "" : text;
                // The body is read before the status check so that the error message can carry the
                // server's text.
                if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
                    throw new CliRESTException(response.getStatus(), text);
                }
                return text;
            } finally {
                // Closes the response on every path, including when CliRESTException is thrown.
                response.close();
            }
        } catch (ProcessingException e) {
            // Only transport and reading failures land here; CliRESTException is not a
            // ProcessingException, so it passes through unchanged.
            throw new CliException("Unable to reach " + baseUrl + ": " + e.getMessage(), e);
        }
    }
}
