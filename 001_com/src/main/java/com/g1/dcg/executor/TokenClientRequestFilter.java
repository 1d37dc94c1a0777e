/*
 * A JAX-RS client filter that holds one fixed token for its whole life.
 */
package com.g1.dcg.executor;

import javax.ws.rs.client.ClientRequestContext;
import javax.ws.rs.client.ClientRequestFilter;
import javax.ws.rs.core.HttpHeaders;

/**
 * Signs every call in with the session's authorization value.
 */
public class TokenClientRequestFilter implements ClientRequestFilter {
    private final String token;

    public TokenClientRequestFilter(String token) {
        this.token = token;
    }

    @Override
    public void filter(ClientRequestContext requestContext) {
        // putSingle replaces any Authorization value already on the request, so the token must be
        // the whole header value, such as "Bearer <token>".
        requestContext.getHeaders().putSingle(HttpHeaders.AUTHORIZATION, token);
    }
}
