/*
 * Base class for Entity and Link. It holds a name, an embedded attribute list, display options, an
 * isEmpty flag and a virtual mapping made of a flag, a data source, a table and a primary key. The
 * subclasses' equals methods call isCommonVirtualConfigDiffer, so the four virtual fields take
 * part in equality there, while displayOptions and isEmpty do not. Instances sort by name. The
 * nested CompositeEntityKey pairs a model name with an entity name as a composite identifier.
 */
package com.pb.spectrum.hub.api.metadata.model;

import com.pb.spectrum.api.persistence.CompositeId;
import com.pb.spectrum.api.persistence.Property;
import com.pb.spectrum.api.persistence.Relationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class AbstractEntity implements Serializable, Comparable<AbstractEntity> {

    private static final long serialVersionUID = 1L;

    @Property
    protected String name;

    @Relationship(type = "attributes", lifecycle = Relationship.Lifecycle.EMBEDDED)
    protected List<Attribute> attributes;

    @Property
    private String displayOptions;

    /**
     * Defaults to true, and only setIsEmpty changes it.
     */
    @Property
    private boolean isEmpty = true;

    @Property
    private boolean isVirtual = false;

    @Property
    private String virtualDatasource;

    @Property
    private String virtualTable;

    @Property
    private String virtualPrimarykey;

    public AbstractEntity() {
        // Starting from an empty list means getAttributes returns null only if setAttributes was
        // given null. The subclasses' equals methods copy this list and rely on it being present.
        attributes = new ArrayList<Attribute>();
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayOptions() {
        return displayOptions;
    }

    public void setDisplayOptions(String displayOptions) {
        this.displayOptions = displayOptions;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setIsEmpty(boolean empty) {
        isEmpty = empty;
    }

    public boolean isVirtual() {
        return isVirtual;
    }

    public void setIsVirtual(boolean virtual) {
        isVirtual = virtual;
    }

    public String getVirtualDatasource() {
        return virtualDatasource;
    }

    public void setVirtualDatasource(String virtualDatasource) {
        this.virtualDatasource = virtualDatasource;
    }

    public String getVirtualTable() {
        return virtualTable;
    }

    public void setVirtualTable(String virtualTable) {
        this.virtualTable = virtualTable;
    }

    public String getVirtualPrimarykey() {
        return virtualPrimarykey;
    }

    public void setVirtualPrimarykey(String virtualPrimarykey) {
        this.virtualPrimarykey = virtualPrimarykey;
    }

    /**
     * Returns true if any one of the virtual flag, data source, table or primary key differs from
     * dbEntity. Objects.equals counts two nulls as equal, so two non-virtual entities with no
     * table set compare as the same here.
     */
    protected boolean isCommonVirtualConfigDiffer(AbstractEntity dbEntity) {
        if(Objects.equals(isVirtual(), dbEntity.isVirtual()) &&
           Objects.equals(getVirtualDatasource(), dbEntity.getVirtualDatasource()) &&
           Objects.equals(getVirtualTable(), dbEntity.getVirtualTable()) &&
           Objects.equals(getVirtualPrimarykey(), dbEntity.getVirtualPrimarykey())) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public String toString() {
        return "AbstractEntity{" +
                "name='" + name + '\'' +
                ", attributes=" + attributes +
                ", displayOptions='" + displayOptions + '\'' +
                ", isEmpty=" + isEmpty +
                ", isVirtual=" + isVirtual +
                ", virtualDatasource='" + virtualDatasource + '\'' +
                ", virtualTable='" + virtualTable + '\'' +
                ", virtualPrimarykey='" + virtualPrimarykey + '\'' +
                '}';
    }

    /**
     * Orders by name with String.compareTo, so both names must be non-null; for example, "Account"
     * sorts before "Customer". Only the name counts, so two entities with the same name compare as
     * 0 even when their attributes differ.
     */
    @Override
    public int compareTo(AbstractEntity o) {
        return name.compareTo(o.getName());
    }

    @CompositeId
    public static class CompositeEntityKey {

        @com.pb.spectrum.api.persistence.Property
        private String modelName;

        @com.pb.spectrum.api.persistence.Property
        private String entityName;

        public CompositeEntityKey() {
            // Intentionally do nothing
        }

        public CompositeEntityKey(String modelName, String entityName) {
            this.modelName = modelName;
            this.entityName = entityName;
        }

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public String getEntityName() {
            return entityName;
        }

        public void setEntityName(String entityName) {
            this.entityName = entityName;
        }

        /**
         * Both fields must be set, because the comparison calls modelName.equals and
         * entityName.equals directly.
         */
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (!(o instanceof CompositeEntityKey))
                return false;

            CompositeEntityKey compositeEntityKey = (CompositeEntityKey) o;

            return modelName.equals(compositeEntityKey.modelName) && entityName.equals(compositeEntityKey.entityName);
        }

        /**
         * Combines the two hashes as 31 * modelName.hashCode() + entityName.hashCode(), which
         * matches equals. For example, hashes 5 and 7 give 31 * 5 + 7 = 162.
         */
        public int hashCode() {
            int result;
            result = modelName.hashCode();
            result = 31 * result + entityName.hashCode();
            return result;
        }

    }
}
