package com.pb.spectrum.platform.server.config.api.versioning;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.pb.spectrum.platform.server.config.api.flow.EntityType;

import java.io.Serializable;

/**
 * A stored version of an entity; the versions of one entity share its entity id. It holds no
 * state of its own, so it adds nothing to the equality of its subclasses.
 * The entity id and type are derived, so JSON writes them and ignores them on reading.
 */
@JsonIgnoreProperties(value = {"entityId", "entityType"}, allowGetters = true)
public abstract class Version implements Serializable {

    private static final long serialVersionUID = 1L;

    // Shared by all versions of one entity; derived from the subclass's state and never set from
    // JSON.
    public abstract String getEntityId();

    public abstract EntityType getEntityType();

    // Exact class match only; subclasses add their own fields to equality.
    @Override
    public boolean equals(Object o) {
        return o != null && getClass() == o.getClass();
    }

    @Override
    public int hashCode() {
        // The same for all instances of one class, consistent with equals.
        return getClass().getName().hashCode();
    }
}
