/*
 * Value object holding a graph's name with its node and edge totals; equality and hash use all
 * three fields. toString renders the object as JSON through Jackson and falls back to a hand-built
 * string if that fails.
 */
package com.pb.spectrum.hub.graph.metadata;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class provides details about the Node Count and Edge count
 */
@XmlRootElement
@XmlType(name = "GraphCounts")
public class GraphCounts implements Serializable {

	private String graphName;
	private long nodeCount;
	private long edgeCount;

    /**
     * The no-arg constructor lets JAXB and Jackson create the object and then fill it through the
     * setters.
     */
    public GraphCounts() {
    }

    public GraphCounts(final String graphName, final long nodeCount, final long edgeCount) {
        this.graphName = graphName;
        this.nodeCount = nodeCount;
        this.edgeCount = edgeCount;
    }

    @Override
    public String toString() {
        // Creates a new mapper on each call. The JSON is built from the getter properties
        // graphName, nodeCount and edgeCount.
        final ObjectMapper objectMapper = new ObjectMapper();
        try {
            return objectMapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            // graphName is written between quotes without escaping.
            return "GraphCounts{" +
                "graphName:\"" + graphName + '"' +
                ", nodeCount:" + nodeCount +
                ", edgeCount:" + edgeCount +
                '}';
        }
    }

    public String getGraphName() {
        return graphName;
    }
    public void setGraphName(String graphName) {
        this.graphName = graphName;
    }
    public long getNodeCount() {
        return nodeCount;
    }
    public void setNodeCount(long nodeCount) {
        this.nodeCount = nodeCount;
    }
    public long getEdgeCount() {
        return edgeCount;
    }
    public void setEdgeCount(long edgeCount) {
        this.edgeCount = edgeCount;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof GraphCounts)) return false;

        final GraphCounts that = (GraphCounts) o;

        if (getNodeCount() != that.getNodeCount()) return false;
        if (getEdgeCount() != that.getEdgeCount()) return false;
        // Names compare null-safely, so two null names count as equal.
        return getGraphName() != null ? getGraphName().equals(that.getGraphName()) : that.getGraphName() == null;
    }

    @Override
    public int hashCode() {
        // A null name contributes 0.
        int result = getGraphName() != null ? getGraphName().hashCode() : 0;
        // Each long is folded into an int by XOR of its high and low 32 bits, as Long.hashCode
        // does. Objects that are equal therefore hash the same.
        result = 31 * result + (int) (getNodeCount() ^ (getNodeCount() >>> 32));
        result = 31 * result + (int) (getEdgeCount() ^ (getEdgeCount() >>> 32));
        return result;
    }
    
    
}
