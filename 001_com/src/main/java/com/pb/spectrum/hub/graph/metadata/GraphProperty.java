package com.pb.spectrum.hub.graph.metadata;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * A property of a node type or edge label, with the number of elements that have it.
 */
@XmlType(name = "GraphProperty")
public class GraphProperty implements Serializable {

	private String name;
	/**
	 * How many elements carry this property; a long, so counts beyond the int range fit.
	 */
	private long count;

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
}
