package com.pb.spectrum.common.spring.web;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.http.HttpHeaders;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * A signed-in session with the server: {@code POST /login} with the user and password gives a
 * token, which every later call carries as "Authorization: Bearer &lt;token&gt;" until
 * {@code POST /logout}.
 */
public class RemoteSpectrumHttpSession {
    private final String baseUrl;
    private final CloseableHttpClient httpClient;
    private String authorization;

    public RemoteSpectrumHttpSession(String host, int port, boolean useSSL, CloseableHttpClient httpClient) {
        this.baseUrl = "http" + (useSSL ? "s" : "") + "://" + host + ":" + port;
        this.httpClient = httpClient;
    }

    public void login(String user, String password) throws IOException {
        HttpPost login = new HttpPost(baseUrl + "/login");
        // Login itself uses basic authentication. Only later calls carry the token.
        login.setHeader(HttpHeaders.AUTHORIZATION, "Basic "
            + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
        try (CloseableHttpResponse response = httpClient.execute(login)) {
            // The body is read before the status check so a failure message can include it.
            String body = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            if (response.getStatusLine().getStatusCode() != 200) {
                throw new IOException("Login as " + user + " failed: " + response.getStatusLine() + " " + body);
            }
            // The whole trimmed body is the token. A failed login leaves any earlier token in
            // place.
            authorization = "Bearer " + body.trim();
        }
    }

    /** The value of the Authorization header that signs a call in to this session. */
    public String getAuthorizationHeaderString() {
        // This is null until a login succeeds.
        return authorization;
    }

    /** Ends the session and releases the connection; failures are ignored. */
    public void logoutQuietly() {
        try {
            // Without a token there is no session to end, so the logout call is skipped.
            if (authorization != null) {
                HttpPost logout = new HttpPost(baseUrl + "/logout");
                logout.setHeader(HttpHeaders.AUTHORIZATION, authorization);
                // The response is closed at once because its body is not needed.
                httpClient.execute(logout).close();
            }
            httpClient.close();
        } catch (IOException e) {
            // quietly: the session ends either way
        }
    }
}
