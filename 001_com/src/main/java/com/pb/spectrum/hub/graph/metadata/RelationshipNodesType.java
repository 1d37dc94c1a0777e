/*
 * Bean that counts the relationships running from one node type to another. It is mapped to XML
 * both as a root element and as the RelationshipNodesType type.
 */
package com.pb.spectrum.hub.graph.metadata;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class represents the xml or json structure used to hold relationship node type details
 */
@XmlRootElement
@XmlType(name = "RelationshipNodesType") 
public class RelationshipNodesType implements Serializable{

	private String fromType;
	private String toType;
	private long count;

	public RelationshipNodesType() {
	}
	
	public RelationshipNodesType(String fromType, String toType, long count) {
		super();
		this.fromType = fromType;
		this.toType = toType;
		this.count = count;
	}


	@Override
	public String toString() {
		// For example, fromType "Person", toType "Company" and count 3 give "Person->Company:3".
		return fromType + "->" + toType + ':'+count ;
	}


	public String getFromType() {
		return fromType;
	}
	
	public void setFromType(String fromType) {
		this.fromType = fromType;
	}
	
	public String getToType() {
		return toType;
	}
	
	public void setToType(String toType) {
		this.toType = toType;
	}
	
	public long getCount() {
		return count;
	}
	
	public void setCount(long count) {
		this.count = count;
	}
	
}
