/*
 * Runs a local HTTP server that answers every request with status 422 and checks how the client
 * reports that failure.
 */
package com.pb.spectrum.api.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class RESTConnectionTest {

    /** The commands compare the status of a failure, so a code with no constant must still give one. */
    @Test
    public void anUnknownFailureStatusStillGivesAStatus() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "answer 422".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(422, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            new RESTConnection("http://127.0.0.1:" + server.getAddress().getPort(), "admin", "secret")
                    .put("/odd", "{}", MediaType.APPLICATION_JSON_TYPE, MediaType.APPLICATION_JSON_TYPE);
            fail();
        } catch (CliRESTException e) {
            // A status with no Response.Status constant is reported as INTERNAL_SERVER_ERROR,
            // while the message keeps the real code and the body.
            assertEquals(Response.Status.INTERNAL_SERVER_ERROR, e.getStatus());
            assertEquals("HTTP 422: answer 422", e.getMessage());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
