package com.pb.spectrum.hub.graph.metadata;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlType;

/**
 * A setting of a virtual (federated) node type or edge label, such as "_stp_virtual_table".
 */
@XmlType(name = "GraphVirtualProperty")
public class GraphVirtualProperty implements Serializable {

	/**
	 * Neither field is checked; a null name or value prints as "null" in toString, as in
	 * "_stp_virtual=null".
	 */
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Example: "_stp_virtual=false".
		return name + '=' + value;
	}
}
