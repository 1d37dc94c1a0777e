package com.pb.spectrum.platform.server.common.streaming.impl;

import com.pb.spectrum.common.spring.web.SSLContextFactory;

/**
 * Makes the clients that stream data between this machine and the server, over TLS with the
 * given factory's context when the server is reached by HTTPS.
 */
public class StreamingServiceFactoryImpl {
    private SSLContextFactory sslContextFactory;

    /**
     * No default is set, so the factory stays null until this is called.
     */
    public void setSslContextFactory(SSLContextFactory sslContextFactory) {
        this.sslContextFactory = sslContextFactory;
    }
}
