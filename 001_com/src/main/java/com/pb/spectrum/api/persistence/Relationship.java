package com.pb.spectrum.api.persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A relationship to other stored nodes; an embedded one is stored with its owner.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Relationship {
    /**
     * This element is required, so there is no default relationship type.
     */
    String type();

    /**
     * Defaults to REFERENCED. Only EMBEDDED stores the related nodes with their owner.
     */
    Lifecycle lifecycle() default Lifecycle.REFERENCED;

    Direction direction() default Direction.OUTGOING;

    enum Lifecycle {
        REFERENCED,
        EMBEDDED
    }

    enum Direction {
        OUTGOING,
        INCOMING
    }
}
