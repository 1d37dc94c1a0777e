package com.g1.dcg.component;

/**
 * Something that can expire.
 */
public interface Expirable {

    /**
     * Expiry states, worst first: of two states, the one that sorts lower is the worse.
     */
    enum STATUS {
        /**
         * Keep this order: natural enum order ranks EXPIRED worst and OKAY best.
         */
        EXPIRED,
        WARNING,
        OKAY
    }
}
