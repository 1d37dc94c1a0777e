package com.pb.spectrum.platform.server.runtime.executors.api.pflow;

/**
 * A data location of a process flow, bound to a URL.
 */
public class StreamLocation {
    /**
     * Neither field is checked; both stay null until set.
     */
    private String locationId;
    private String url;

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
