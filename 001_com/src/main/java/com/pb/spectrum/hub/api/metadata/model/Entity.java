/*
 * A persisted Entity node, identified by entityKey and indexed by name, that adds value-based
 * equals and hashCode to AbstractEntity. Two entities are equal when their names, their virtual
 * configuration and their attribute lists all match, with attributes compared regardless of order.
 * entityKey, displayOptions and isEmpty are ignored.
 */
package com.pb.spectrum.hub.api.metadata.model;

import com.pb.spectrum.api.persistence.Id;
import com.pb.spectrum.api.persistence.Index;
import com.pb.spectrum.api.persistence.NodeEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@NodeEntity(name = "Entity")
@Index(fields="name")
public class Entity extends AbstractEntity {

    /**
     * Used only to log, at debug level, the first attribute pair that differs in equals.
     */
    private static Log log = LogFactory.getLog(Entity.class);

    @Id
    private String entityKey;

    public Entity() {
        super();
    }

    /**
     * Sets only the name. Link builds its source and target entities from names through this
     * constructor.
     */
    public Entity(String entityName) {
        this();
        this.name = entityName;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(String entityKey) {
        this.entityKey = entityKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Entity entity = (Entity) o;
        // Because Objects.equals is used, two entities with null names pass this step.
        if(!Objects.equals(name, entity.name)) {
            return false;
        }

        if(this.isCommonVirtualConfigDiffer(entity)) {
            return false;
        }

        boolean isEqual = Boolean.TRUE;
        List<Attribute> attributes = new ArrayList<>(getAttributes());
        List<Attribute> otherAttributes = new ArrayList<>(entity.getAttributes());

        // Returning early on a size mismatch also keeps otherAttributes.get(i++) below within
        // bounds.
        if(attributes.size() != otherAttributes.size()) {
            return false;
        }
        // Copies of both attribute lists are sorted, so the entities keep their own order.
        Collections.sort(attributes);
        Collections.sort(otherAttributes);
        int i = 0;
        for (Attribute attribute : attributes) {

            Attribute oAttr = otherAttributes.get(i++);
            if (!oAttr.equals(attribute)) {
                isEqual = false;
                log.debug("Attribute not equal:" + attribute.toString() + ", " + oAttr.toString());
                break;
            }
        }

        return isEqual;
    }

    @Override
    public int hashCode() {
        // The attributes are hashed as a set, so the hash ignores their order as equals does.
        return Objects.hash(name, new HashSet<>(attributes));
    }
}
