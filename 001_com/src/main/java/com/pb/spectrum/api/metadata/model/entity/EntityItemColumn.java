package com.pb.spectrum.api.metadata.model.entity;

import java.io.Serializable;

/**
 * A named column of an entity or link.
 */
public interface EntityItemColumn extends Serializable {
    /**
     * Implementations must be serializable, so their fields need serializable types too.
     */
    String getName();
}
