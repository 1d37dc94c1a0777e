package com.pb.spectrum.platform.server.config.api.flow;

/**
 * The kinds of versioned entity.
 */
public enum EntityType {
    /**
     * Returned by Version.getEntityType; name() gives this constant's text.
     */
    ProcessFlow
}
