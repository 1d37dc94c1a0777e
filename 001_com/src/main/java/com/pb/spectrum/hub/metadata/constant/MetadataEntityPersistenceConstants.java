package com.pb.spectrum.hub.metadata.constant;

/**
 * Class for keeping MetadataEntity persistence constant values.
 *
 */
public interface MetadataEntityPersistenceConstants {

    /**
     * Format for keys of {@link com.pb.spectrum.hub.metadata.model.MetadataEntityType}
     * properties:
     * dataSourceId.propertyName
     */
    String KEY_FORMAT = "%s.%s";

    /**
     * Format for keys of {@link com.pb.spectrum.hub.metadata.model.MetadataLinkType}
     * properties:
     * dataSourceId.sourceElementTypeId.targetElementTypeId.propertyName
     */
    String LINK_KEY_FORMAT = "%s.%s.%s.%s";

    /**
     * Format for keys of {@link com.pb.spectrum.hub.metadata.dao.interceptor.MetadataAttributeTypeInterceptor.AttributeType}
     * properties:
     * level.dataSourceId.propertyName
     * or
     * level.dataSourceId.elementTypeId.propertyName
     */
    String ATTRIBUTE_KEY_FORMAT = "%s.%s.%s";
}
