package com.pb.spectrum.api.remoting;

/**
 * The kinds of server node a remote manager runs on.
 */
public enum NodeFilter {
    /**
     * RemoteManager.nodeType takes an array, so one manager may list both kinds.
     */
    Configuration,
    Runtime
}
