/*
 * Describes one relationship label in the graph: its name, how many edges carry it, the properties
 * passed to the PropertiesElement base, its RelationshipNodesType entries, extra data and virtual
 * properties. It is a bean for JAXB and Jackson, and it reports its label as its container type.
 */
package com.pb.spectrum.hub.graph.metadata;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * This class represents edge labels present in graph database
 */
@XmlType(name = "EdgeLabel")
@JsonIgnoreProperties(ignoreUnknown = true)
public class EdgeLabel extends PropertiesElement {
    private String label;
    private long count;
    private Collection<RelationshipNodesType> nodesTypes;
    private Map<String, Object> extraData;
    private Collection<GraphVirtualProperty> virtualProperties;

    /**
     * Starts with empty property and nodes-type lists, but extraData and virtualProperties stay
     * null.
     */
    public EdgeLabel() {
        super(new ArrayList<>());
        nodesTypes = new ArrayList<>();
    }

    /**
     * relationshipNodesTypes and extraData are kept by reference, not copied, and
     * virtualProperties is left null.
     */
    public EdgeLabel(final long count, final String label, final Collection<GraphProperty> properties,
                     final Collection<RelationshipNodesType> relationshipNodesTypes,
                     final Map<String, Object> extraData) {
        super(properties);
        this.count = count;
        this.label = label;
        this.nodesTypes = relationshipNodesTypes;
        this.extraData = extraData;
    }

    /**
     * JsonIgnore keeps this value out of JSON because it only repeats label.
     */
    @Override
    @JsonIgnore
    public String getContainerType() {
        return label;
    }

    @Override
    public String toString() {
        // Example: label KNOWS with count 12 gives KNOWS:12, and a null label gives null:12.
        return label + ':' + count;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public long getCount() {
        return count;
    }

    public void setCount(final long count) {
        this.count = count;
    }

    public Collection<RelationshipNodesType> getNodesTypes() {
        return nodesTypes;
    }

    public void setNodesTypes(Collection<RelationshipNodesType> nodesTypes) {
        this.nodesTypes = nodesTypes;
    }

    public Map<String, Object> getExtraData() {
        return extraData;
    }

    public void setExtraData(final Map<String, Object> extraData) {
        this.extraData = extraData;
    }

    /**
     * In XML this becomes a wrapper element with one virtualProperty element per entry.
     */
    @XmlElementWrapper
    @XmlElement(name = "virtualProperty")
    public Collection<GraphVirtualProperty> getVirtualProperties() { return virtualProperties; }

    public void setVirtualProperties(final Collection<GraphVirtualProperty> virtualProperties) { this.virtualProperties = virtualProperties; }
}
