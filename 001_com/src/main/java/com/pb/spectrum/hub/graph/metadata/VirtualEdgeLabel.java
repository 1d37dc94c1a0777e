/*
 * EdgeLabel variant that also carries virtual properties. It reports its label as its container
 * name, and Jackson skips unknown fields.
 */
package com.pb.spectrum.hub.graph.metadata;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Collection;
import java.util.Map;

/**
 * This class represents the xml or json structure used to hold virtual edge label details
 * 
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class VirtualEdgeLabel extends EdgeLabel {
	public VirtualEdgeLabel() {
	}

	public VirtualEdgeLabel(long count, String label,
							Collection<GraphProperty> properties,
							Collection<RelationshipNodesType> relationshipNodesTypes,
							Map<String, Object> extraData,
							Collection<GraphVirtualProperty> virtualProperties)
	{
		// The base fields are filled first, and then the virtual properties are set through the
		// inherited setter.
		super(count, label, properties, relationshipNodesTypes, extraData);

		setVirtualProperties(virtualProperties);
	}

	@Override
	@JsonIgnore
	public String getContainerType()
	{
		return getLabel();
	}
	
	@Override
	public String toString() {
		// For example, label "KNOWS" with count 2 gives "KNOWS:2".
		return getLabel()+':'+getCount() ;
	}
}
