package com.pb.spectrum.api.remoting;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Makes an interface a remote manager bean of the named context, served on the given kinds of
 * node.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RemoteManager {
    String contextName();

    String beanName();

    NodeFilter[] nodeType();

    MessageType destinationType();

    /**
     * No element has a default, so each use must set all five, async included.
     */
    boolean async();
}
