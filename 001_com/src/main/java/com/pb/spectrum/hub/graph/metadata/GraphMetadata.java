/*
 * Describes a graph for transfer: the linked logical model name, node and edge totals, typed
 * property definitions for nodes and for edges, node types and edge labels. The collections start
 * empty from the instance initializer and are replaced whole by the setters. JAXB and Jackson fill
 * the object through its getters and setters, and toString gives its JSON form.
 */
package com.pb.spectrum.hub.graph.metadata;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(name = "GraphMetadata")
public class GraphMetadata implements Serializable  {

    private String linkedLogicalModelName;

    private long nodeCount;
	private long edgeCount;

	private Collection<TypedGraphProperty> nodeProperties;
	private Collection<TypedGraphProperty> edgeProperties;

	private Collection<NodeType> nodeTypes;
	private Collection<EdgeLabel> edgeLabels;

	{
		// The initializer runs before the constructor body, so getters return empty lists rather
		// than null unless a setter passes null.
		nodeProperties = new ArrayList<>();
		edgeProperties = new ArrayList<>();
		nodeTypes = new ArrayList<>();
		edgeLabels = new ArrayList<>();
	}

	public GraphMetadata() {
	}

    public String getLinkedLogicalModelName() {
        return linkedLogicalModelName;
    }

    public void setLinkedLogicalModelName(String linkedLogicalModelName) {
        this.linkedLogicalModelName = linkedLogicalModelName;
    }

    public long getNodeCount() {
		return nodeCount;
	}

	public void setNodeCount(final long nodeCount) {
		this.nodeCount = nodeCount;
	}

	public long getEdgeCount() {
		return edgeCount;
	}

	public void setEdgeCount(final long edgeCount) {
		this.edgeCount = edgeCount;
	}

	/**
	 * Each collection is wrapped in an XML element named after the property, holding one element
	 * per entry with the name given here.
	 */
	@XmlElementWrapper
	@XmlElement(name = "nodeProperty")
	public Collection<TypedGraphProperty> getNodeProperties() {
		return nodeProperties;
	}

	/**
	 * Setters keep the passed collection by reference, replacing the initial empty list.
	 */
	public void setNodeProperties(Collection<TypedGraphProperty> nodeProperties) {
		this.nodeProperties = nodeProperties;
	}

	@XmlElementWrapper
	@XmlElement(name = "edgeProperty")
	public Collection<TypedGraphProperty> getEdgeProperties() {
		return edgeProperties;
	}

	public void setEdgeProperties(final Collection<TypedGraphProperty> edgeProperties) {
		this.edgeProperties = edgeProperties;
	}

	@XmlElementWrapper
	@XmlElement(name = "nodeType")
	public Collection<NodeType> getNodeTypes() {
		return nodeTypes;
	}

	public void setNodeTypes(final Collection<NodeType> nodeTypes) {
		this.nodeTypes = nodeTypes;
	}

	@XmlElementWrapper
	@XmlElement(name = "edgeLabel")
	public Collection<EdgeLabel> getEdgeLabels() {
		return edgeLabels;
	}

	public void setEdgeLabels(final Collection<EdgeLabel> edgeLabels) {
		this.edgeLabels = edgeLabels;
	}

	@Override
	public String toString() {
		// Creates a new mapper on each call and serialises through the getters.
		final ObjectMapper objectMapper = new ObjectMapper();
		try {
			return objectMapper.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			// The fallback leaves out linkedLogicalModelName and relies on each element's own
			// toString, so an EdgeLabel prints as label:count.
			return "GraphMetadata{" +
							"nodeCount:" + nodeCount +
							", edgeCount:" + edgeCount +
							", nodeProperties:" + nodeProperties +
							", edgeProperties:" + edgeProperties +
							", nodeTypes:" + nodeTypes +
							", edgeLabels:" + edgeLabels +
							'}';
		}
	}

}
