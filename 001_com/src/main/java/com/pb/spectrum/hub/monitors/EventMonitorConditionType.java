package com.pb.spectrum.hub.monitors;

/**
 * Types of event monitor condition.
 *
 */
public enum EventMonitorConditionType {
    /**
     * Node-scoped condition.
     */
    NODE,
    /**
     * Edge-scoped condition.
     */
    EDGE
}
