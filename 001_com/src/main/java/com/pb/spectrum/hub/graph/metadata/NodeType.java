/*
 * Bean for one graph node type. It holds the instance count, the type name, an extra-data map and
 * the virtual properties, while its property list lives in PropertiesElement. JAXB and Jackson map
 * it to XML and JSON, and Jackson skips unknown fields. getContainerType returns the type name and
 * is hidden from JSON.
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
 * This class represents the xml or json structure used to hold node type details
 * 
 */
@XmlType(name = "NodeType") 
@JsonIgnoreProperties(ignoreUnknown=true)
public class NodeType extends PropertiesElement {
	
	private long count;
	private String type;
	/**
	 * Holds entries such as the NodeStyleSettings XML string that GraphMetadataHelper reads and
	 * writes.
	 */
	private Map<String, Object> extraData;
	private Collection<GraphVirtualProperty> virtualProperties;
	
	/**
	 * Starts with an empty property list instead of null; extraData and virtualProperties stay
	 * null until set.
	 */
	public NodeType() {
		super(new ArrayList<GraphProperty>());
	}

	/**
	 * The collections and map are stored as passed, and virtualProperties is left null.
	 */
	public NodeType(long count, String type, Collection<GraphProperty> properties, Map<String, Object> extraData)
	{
		super(properties);

		this.count = count;
		this.type = type;
		this.extraData = extraData;
	}

	@Override
	@JsonIgnore
	public String getContainerType()
	{
		return type;
	}

	@Override
	public String toString() {
		// For example, type "Person" with count 5 gives "Person:5", and a null type gives
		// "null:5".
		return type+':'+count ;
	}

	public long getCount() {
		return count;
	}
	
	public void setCount(long count) {
		this.count = count;
	}


	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}

	
	public Map<String, Object> getExtraData() {
		return extraData;
	}

	public void setExtraData(Map<String, Object> extraData) {
		this.extraData = extraData;
	}

	@XmlElementWrapper
	@XmlElement(name="virtualProperty")
	public Collection<GraphVirtualProperty> getVirtualProperties() {
		return virtualProperties;
	}
	
	public void setVirtualProperties(Collection<GraphVirtualProperty> virtualProperties) {
		this.virtualProperties = virtualProperties;
	}
}
