package com.pb.spectrum.hub.metadata.constant;

/**
 * Fields used for storing virtual field properties on the MetadataEntity object
 */
public interface FederatedDataSourceConstants {

    /**
     * Indicates if the field is virtual or not
     */
    String ELEMENT_VIRTUAL = "_stp_virtual";

    /**
     * The primary key of a virtual ET
     */
    String ELEMENT_VIRTUAL_PRIMARY_KEY = "_stp_virtual_primarykey";

    /**
     * The datasource for a virtual MetadataElement
     */
    String ELEMENT_VIRTUAL_DATASOURCE = "_stp_virtual_datasource";

    /**
     * The source table for a virtual MetadatElement
     */
    String ELEMENT_VIRTUAL_TABLE = "_stp_virtual_table";

    /**
     * The source id of the entity for a virtual Edge
     */
    String VIRTUAL_EDGE_ENTITY_SOURCE_ID = "_stp_virtual_entity_source_id";

    /**
     * The target id of the entity for a virtual Edge
     */
    String VIRTUAL_EDGE_ENTITY_TARGET_ID = "_stp_virtual_entity_target_id";

    /**
     * The source id of the external edge for a virtual MetadataEdge
     */
    String VIRTUAL_EDGE_EDGE_SOURCE_ID = "_stp_virtual_edge_source_id";

    /**
     * The out (target) id of the external edge for a virtual MetadataEdge
     */
    String VIRTUAL_EDGE_EDGE_TARGET_ID = "_stp_virtual_edge_target_id";

}
