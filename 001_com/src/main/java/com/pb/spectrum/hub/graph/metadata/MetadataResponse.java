package com.pb.spectrum.hub.graph.metadata;

import java.util.Collection;

/**
 * This class represents the xml or json structure of the SPECTRUM Graph Database general statistics response.
 */
public class MetadataResponse {
	/**
	 * Fields are public and are serialised directly; there are no accessors.
	 */
	public long entityCount;
	public long relationshipCount;
	public Collection<NodeType> entityTypes; 
	public Collection<EdgeLabel> relationshipLabels;
	public Collection<TypedGraphProperty> entityProperties;
	public Collection<TypedGraphProperty> relationshipProperties;
	public Collection<TypedGraphProperty> indexedProperties;
}
