/*
 * Abstract base that holds the property collection of a node or relationship. Each subclass
 * reports its own container name through getContainerType.
 */
package com.pb.spectrum.hub.graph.metadata;

import java.io.Serializable;
import java.util.Collection;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * This class represents the xml structure used to hold details from a node or relationship
 */
@XmlType(name = "PropertiesElement") 
public abstract class PropertiesElement implements Serializable {

	private Collection<GraphProperty> properties;
	
	public PropertiesElement() {
	}

	/**
	 * Package-private, so only classes in this package, such as NodeType, can pass in the initial
	 * collection, which is stored as given.
	 */
	PropertiesElement(Collection<GraphProperty> properties) {
		this.properties = properties;
	}

	public abstract String getContainerType();

	/**
	 * Serialized as a wrapper element with one "property" child for each entry.
	 */
	@XmlElementWrapper
	@XmlElement(name="property")
	public Collection<GraphProperty> getProperties() {
		return properties;
	}
	
	public void setProperties(Collection<GraphProperty> properties) {
		this.properties = properties;
	}
}
