package com.pb.spectrum.api.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class RESTConnectionTest {

    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private RESTConnection connection;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath()
                    + "?" + exchange.getRequestURI().getRawQuery() + " "
                    + exchange.getRequestHeaders().getFirst("Authorization"));
            String path = exchange.getRequestURI().getPath();
            int status = path.startsWith("/missing") ? 404 : path.startsWith("/odd") ? 422
                    : "DELETE".equals(exchange.getRequestMethod()) ? 204 : 200;
            if (status == 204) {
                exchange.sendResponseHeaders(204, -1);
            } else {
                byte[] body = ("answer " + status).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        connection = new RESTConnection("http://127.0.0.1:" + server.getAddress().getPort(), "admin", "secret");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void sendsThePathAsGivenWithBasicAuthentication() throws Exception {
        assertEquals("answer 200", connection.get("/managers/a+b/x%2Fy?path=%2Fsrv%2Fx+y.json", MediaType.APPLICATION_JSON_TYPE));
        assertEquals("GET /managers/a+b/x%2Fy?path=%2Fsrv%2Fx+y.json Basic YWRtaW46c2VjcmV0", requests.get(0));
    }

    @Test
    public void anEmptyDeleteGivesAnEmptyString() throws Exception {
        assertEquals("", connection.delete("/managers/item"));
    }

    @Test
    public void aFailureStatusThrowsWithAStatus() throws Exception {
        try {
            connection.get("/missing", MediaType.APPLICATION_JSON_TYPE);
            fail();
        } catch (CliRESTException e) {
            assertEquals(Response.Status.NOT_FOUND, e.getStatus());
        }
        try {
            connection.put("/odd", "{}", MediaType.APPLICATION_JSON_TYPE, MediaType.APPLICATION_JSON_TYPE);
            fail();
        } catch (CliRESTException e) {
            assertEquals(Response.Status.INTERNAL_SERVER_ERROR, e.getStatus());
            assertEquals("HTTP 422: answer 422", e.getMessage());
        }
    }
}
