/*
 * Describes one property: its name, usage count, value-type string and index kind. Jackson skips
 * unknown fields, and the index kind is exposed through two getters, getIndexType and
 * getPropertyIndexType.
 */
package com.pb.spectrum.hub.graph.metadata;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import javax.jws.WebMethod;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class represents the xml or json structure used to hold Node, Edge or Property details
 * 
 */
@XmlRootElement
@XmlType(name = "TypedGraphProperty") 
@JsonIgnoreProperties(ignoreUnknown=true)
public class TypedGraphProperty implements Serializable {
	private String name;
	private long count;
	private String type;
	private PropertyIndexType indexType;

	public TypedGraphProperty() {
	}

	/**
	 * The parameter propertyIndexType fills the field indexType, which is the same field both
	 * getters return.
	 */
	public TypedGraphProperty(String name, long count, String type, PropertyIndexType propertyIndexType) {
		super();
		this.name = name;
		this.count = count;
		this.type = type;
		this.indexType = propertyIndexType;
	}

	// do not serialize (jackson) or show in wsdl data
	@JsonIgnore
	@WebMethod(exclude=true)
	public PropertyIndexType getPropertyIndexType() {
		return indexType;
	}

	@Override
	public String toString() {
		// For example, "age" of type "Integer" with EXACT and count 10 gives
		// "age(Integer:EXACT):10", and a null index type prints as "null".
		return name+'('+type+':'+indexType + "):" + count;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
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

	public PropertyIndexType getIndexType() {
		return indexType;
	}

	public void setIndexType(PropertyIndexType indexType) {
		this.indexType = indexType;
	}
}
