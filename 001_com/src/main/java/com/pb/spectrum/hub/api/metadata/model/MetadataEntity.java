/*
 * Pairs a graph name with its GraphMetadata so that both travel together, as in the persist and
 * upsertPersistentMetadataEntity calls. It is mapped as the XML root element MetadataEntity.
 */
package com.pb.spectrum.hub.api.metadata.model;

import com.pb.spectrum.hub.graph.metadata.GraphMetadata;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="MetadataEntity")
@XmlType(name="MetadataEntity")
public class MetadataEntity implements Serializable {

    private String graphName;
    private GraphMetadata graphMetadata;

    /**
     * JAXB needs a no-argument constructor to create the object before it fills the fields during
     * unmarshalling.
     */
    public MetadataEntity() {
        // Intentionally do nothing
    }

    public MetadataEntity(String graphName, GraphMetadata graphMetadata) {
        this.graphName = graphName;
        this.graphMetadata = graphMetadata;
    }

    public GraphMetadata getGraphMetadata() {
        return graphMetadata;
    }

    public void setGraphMetadata(GraphMetadata graphMetadata) {
        this.graphMetadata = graphMetadata;
    }

    public String getGraphName() {
        return graphName;
    }

    public void setGraphName(String graphName) {
        this.graphName = graphName;
    }
}
