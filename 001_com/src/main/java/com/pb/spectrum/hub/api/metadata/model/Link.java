/*
 * A persisted Link node, keyed by linkKey and indexed by name, that joins a source Entity to a
 * target Entity and carries its own attributes plus four virtual_rel id fields. equals nests its
 * checks in order: first the name and both endpoint names, then the virtual configuration
 * inherited from AbstractEntity, then the four virtual_rel ids, and only then the attribute lists,
 * compared regardless of order. Endpoints are compared by name alone, so links joining same-named
 * entities with different attributes still count as equal. hashCode uses the name, both endpoint
 * names and the attribute set, all of which equals also checks.
 */
package com.pb.spectrum.hub.api.metadata.model;

import com.pb.spectrum.api.persistence.Id;
import com.pb.spectrum.api.persistence.Index;
import com.pb.spectrum.api.persistence.NodeEntity;
import com.pb.spectrum.api.persistence.Property;
import com.pb.spectrum.api.persistence.Relationship;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@NodeEntity(name = "Link")
@Index(fields="name")
public class Link extends AbstractEntity {

    private static Log log = LogFactory.getLog(Link.class);

    @Id
    private String linkKey;

    /**
     * Both endpoints must be non-null, because equals, hashCode and the two name getters
     * dereference them without a check.
     */
    @Relationship(type = "sourceEntity")
    private Entity sourceEntity;

    @Relationship(type = "targetEntity")
    private Entity targetEntity;

    /**
     * This field and the next three are compared in equals after the common virtual configuration;
     * two nulls count as equal.
     */
    @com.pb.spectrum.api.persistence.Property
    private String virtual_rel_entity_source_id;

    @com.pb.spectrum.api.persistence.Property
    private String virtual_rel_entity_target_id;

    @com.pb.spectrum.api.persistence.Property
    private String virtual_rel_edge_source_id;

    @com.pb.spectrum.api.persistence.Property
    private String virtual_rel_edge_target_id;

    public Link() {
        super();
    }

    /**
     * The endpoints are new Entity objects that hold only the given names, with no key and no
     * attributes. That is enough for equals and hashCode, which read only the endpoint names.
     */
    public Link(String name, String sourceEntityName, String targetEntityName) {
        this();
        this.name = name;
        this.sourceEntity = new Entity(sourceEntityName);
        this.targetEntity = new Entity(targetEntityName);
    }

    public String getLinkKey() {
        return linkKey;
    }

    public void setLinkKey(String linkKey) {
        this.linkKey = linkKey;
    }

    public Entity getSourceEntity() {
        return sourceEntity;
    }

    public void setSourceEntity(Entity sourceEntity) {
        this.sourceEntity = sourceEntity;
    }

    public Entity getTargetEntity() {
        return targetEntity;
    }

    public void setTargetEntity(Entity targetEntity) {
        this.targetEntity = targetEntity;
    }

    public String getVirtual_rel_entity_source_id() {
        return virtual_rel_entity_source_id;
    }

    public void setVirtual_rel_entity_source_id(String virtual_rel_entity_source_id) {
        this.virtual_rel_entity_source_id = virtual_rel_entity_source_id;
    }

    public String getVirtual_rel_entity_target_id() {
        return virtual_rel_entity_target_id;
    }

    public void setVirtual_rel_entity_target_id(String virtual_rel_entity_target_id) {
        this.virtual_rel_entity_target_id = virtual_rel_entity_target_id;
    }

    public String getVirtual_rel_edge_source_id() {
        return virtual_rel_edge_source_id;
    }

    public void setVirtual_rel_edge_source_id(String virtual_rel_edge_source_id) {
        this.virtual_rel_edge_source_id = virtual_rel_edge_source_id;
    }

    public String getVirtual_rel_edge_target_id() {
        return virtual_rel_edge_target_id;
    }

    public void setVirtual_rel_edge_target_id(String virtual_rel_edge_target_id) {
        this.virtual_rel_edge_target_id = virtual_rel_edge_target_id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Comparing getClass rather than using instanceof stops a Link from equaling an instance
        // of a subclass, which keeps equality symmetric.
        if (o == null || getClass() != o.getClass())
            return false;

        Link link = (Link) o;
        if(Objects.equals(name, link.name) &&
           Objects.equals(sourceEntity.getName(), link.sourceEntity.getName()) &&
           Objects.equals(targetEntity.getName(), link.targetEntity.getName())) {

            // Reached only when the name and both endpoint names match. Any difference in the
            // virtual flag, data source, table or primary key ends the check with false.
            if(this.isCommonVirtualConfigDiffer(link)) {
                return false;
            }

            if(Objects.equals(virtual_rel_entity_source_id, link.virtual_rel_entity_source_id) &&
               Objects.equals(virtual_rel_entity_target_id, link.virtual_rel_entity_target_id) &&
               Objects.equals(virtual_rel_edge_source_id, link.virtual_rel_edge_source_id) &&
               Objects.equals(virtual_rel_edge_target_id, link.virtual_rel_edge_target_id)) {

                boolean isEqual = Boolean.TRUE;
                List<Attribute> attributes = new ArrayList<>(getAttributes());
                List<Attribute> otherAttributes = new ArrayList<>(link.getAttributes());

                // Same order-insensitive attribute check as Entity: sizes first, then copies of
                // both lists are sorted and compared pair by pair.
                if(attributes.size() != otherAttributes.size()) {
                    return false;
                }
                Collections.sort(attributes);
                Collections.sort(otherAttributes);
                int i = 0;
                // Both lists are sorted, so a mismatch at any index means the contents differ. For
                // example, [a, b] against [a, c] fails at the second pair.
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
        }

       // Reached when the name, either endpoint name or any of the four virtual_rel ids differ.
       return false;
    }

    public String getSourceEntityName() {
        return sourceEntity.getName();
    }

    public String getTargetEntityName() {
        return targetEntity.getName();
    }

    @Override
    public int hashCode() {
        // The attributes are hashed as a set, so the hash ignores their order as equals does.
        return Objects.hash(name, sourceEntity.getName(), targetEntity.getName(), new HashSet<>(attributes));
    }
}
