/*
 * String constants for audit records: the keys module, objectId and objectType, the values placed
 * under them, and the action and analytic names. Many action values equal the strings
 * GraphJobStatus.getActionName returns, so a change in one place must be matched in the other.
 */
package com.pb.spectrum.hub.graph.audit;

/**
 * This class represents all the constants being used in the Context Graph audit
 */
public class GraphAuditField {

    //Audit module constants
    public static final String MODULE = "module";
    /**
     * Value paired with the MODULE key.
     */
    public static final String MODULE_NAME = "Context Graph";

    //Object Types
    public static final String OBJECT_ID = "objectId";
    public static final String OBJECT_TYPE = "objectType";

    //Object Type Values
    public static final String MODEL = "Model";
    public static final String ENTITY = "Entity";
    public static final String RELATIONSHIP = "Relationship";
    public static final String PROPERTY = "Property";
    public static final String METADATA = "Metadata";
    public static final String METADATA_TYPE = "MetadataType";
    public static final String PROPERTY_TYPE = "PropertyType";
    /**
     * The value is IndexType, not PropertyIndexType as the constant name suggests.
     */
    public static final String PROPERTY_INDEX_TYPE ="IndexType";
    public static final String PARENT = "Parent";
    public static final String PARENT_TYPE = "ParentType";

    //Action Types
    public static final String BACKUP_MODEL = "Backup";
    public static final String RESTORE_MODEL = "Restore";
    public static final String SCHEMA_CHANGE = "SchemaChange";

    /**
     * Edge constants carry the word Relationship in their values, and node constants below carry
     * Entity, so the constant names differ from the text written.
     */
    public static final String RENAME_EDGE_PROPERTY = "RenameRelationshipProperty";
    public static final String DELETE_EDGE_PROPERTY = "DeleteRelationshipProperty";
    public static final String RENAME_EDGE = "RenameRelationship";
    public static final String DELETE_EDGE = "DeleteRelationship";

    public static final String RENAME_NODE_PROPERTY = "RenameEntityProperty";
    public static final String DELETE_NODE_PROPERTY = "DeleteEntityProperty";
    public static final String RENAME_NODE_PROPERTY_INDEX = "RenameEntityPropertyIndex";
    public static final String DELETE_NODE_PROPERTY_INDEX = "DeleteEntityPropertyIndex";
    public static final String RENAME_NODE = "RenameEntity";
    public static final String DELETE_NODE = "DeleteEntity";

    //Analytic Algorithms
    public static final String BETWEENNESS = "Betweenness";
    /**
     * The eigenvector algorithm is recorded as Influence, the same text getActionName returns for
     * EIGENVECTOR.
     */
    public static final String EIGENVECTOR = "Influence";
    public static final String CLOSENESS = "Closeness";
    public static final String DEGREE = "Degree";

}
