package com.pb.spectrum.api.remoting;

/**
 * How calls reach a remote manager.
 */
public enum MessageType {
    /**
     * This is the only constant, so RemoteManager.destinationType must name it.
     */
    PointToPoint
}
