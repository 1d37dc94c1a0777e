/*
 * NodeType variant whose constructor also fills the virtual properties. getContainerType and
 * toString read the type and count through the getters, giving "type:count".
 */
package com.pb.spectrum.hub.graph.metadata;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Collection;
import java.util.Map;

/**
 * This class represents the xml or json structure used to hold virtual node type details
 * 
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class VirtualNodeType extends NodeType {
	public VirtualNodeType() {
	}

	public VirtualNodeType(long count, String type,
							Collection<GraphProperty> properties,
							Map<String, Object> extraData,
							Collection<GraphVirtualProperty> virtualProperties)
	{
		super(count, type, properties, extraData);

		// Runs after the NodeType constructor, which leaves virtualProperties null.
		setVirtualProperties(virtualProperties);
	}

	@Override
	@JsonIgnore
	public String getContainerType()
	{
		return getType();
	}
	
	@Override
	public String toString() {
		return getType()+':'+getCount();
	}
}
