package com.pb.spectrum.hub.api.metadata.model;

import com.pb.spectrum.api.persistence.Id;
import com.pb.spectrum.api.persistence.Index;
import com.pb.spectrum.api.persistence.NodeEntity;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@NodeEntity(name = "Entity")
@Index(fields="name")
public class Entity extends AbstractEntity {

    private static Log log = LogFactory.getLog(Entity.class);

    @Id
    private String entityKey;

    public Entity() {
        super();
    }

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
        // Equality covers the name, the virtual settings and the attribute lists; the key and
        // display options are ignored.
        if(!Objects.equals(name, entity.name)) {
            return false;
        }

        if(this.isCommonVirtualConfigDiffer(entity)) {
            return false;
        }

        boolean isEqual = Boolean.TRUE;
        List<Attribute> attributes = getAttributes();
        List<Attribute> otherAttributes = entity.getAttributes();

        // A size check first, so the positional comparison below never goes out of bounds.
        if(attributes.size() != otherAttributes.size()) {
            return false;
        }
        // Both attribute lists are sorted in place, so calling equals reorders this entity and the
        // one compared.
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
        // Hashes the attribute list in its current order, while equals ignores order; equal
        // entities can hash differently.
        return Objects.hash(name, attributes);
    }
}
