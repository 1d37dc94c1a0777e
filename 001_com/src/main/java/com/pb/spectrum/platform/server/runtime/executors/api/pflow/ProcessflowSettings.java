package com.pb.spectrum.platform.server.runtime.executors.api.pflow;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings a process flow runs with: the data locations that replace those of its activities,
 * by name.
 */
public class ProcessflowSettings {
    /**
     * Keeps insertion order; adding a name again replaces its location but keeps its place.
     */
    private final Map<String, StreamLocation> locations = new LinkedHashMap<>();

    public void addLocation(String name, StreamLocation location) {
        locations.put(name, location);
    }

    public Map<String, StreamLocation> getLocations() {
        return locations;
    }
}
