/*
 * Serializable summary of one persisted graph: its name, the name of the linked logical model, the
 * last-modified time and a lock flag. It is a plain bean with no validation, mapped to XML as the
 * PersistentMetadataEntitySummary type.
 */
package com.pb.spectrum.hub.graph.metadata;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlType;

/**
 * This class represents the xml or json structure used to hold Persistence Metadata details
 */
@XmlType(name = "PersistentMetadataEntitySummary")
public class PersistentMetadataEntitySummary implements Serializable {
	private String graphName;
	private String linkedLogicalModelName;
	private Date lastModifiedDateTime;
	/**
	 * Read through isLocked() and written through setIsLocked(), so the getter and setter names
	 * differ.
	 */
	private boolean isLocked;

	public PersistentMetadataEntitySummary() {
	}

	public PersistentMetadataEntitySummary(String graphName, String linkedLogicalModelName, Date lastModifiedDateTime, boolean isLocked) {
		this.graphName = graphName;
		this.linkedLogicalModelName = linkedLogicalModelName;
		// The caller's Date object is stored by reference, so later changes to that object show up
		// here.
		this.lastModifiedDateTime = lastModifiedDateTime;
		this.isLocked = isLocked;
	}

	public String getGraphName() {
		return graphName;
	}

	public void setGraphName(String graphName) {
		this.graphName = graphName;
	}

	public String getLinkedLogicalModelName() {
		return linkedLogicalModelName;
	}

	public void setLinkedLogicalModelName(String linkedLogicalModelName) {
		this.linkedLogicalModelName = linkedLogicalModelName;
	}

	public Date getLastModifiedDateTime() {
		return lastModifiedDateTime;
	}

	public void setLastModifiedDateTime(Date lastModifiedDateTime) {
		this.lastModifiedDateTime = lastModifiedDateTime;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setIsLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	@Override
	public String toString() {
		// For example: PersistentMetadataEntitySummary{graphName='g', linkedLogicalModelName='m',
		// lastModifiedDateTime=<Date.toString()>, isLocked=false}.
		return "PersistentMetadataEntitySummary{" +
				"graphName='" + graphName + '\'' +
				", linkedLogicalModelName='" + linkedLogicalModelName + '\'' +
				", lastModifiedDateTime=" + lastModifiedDateTime +
				", isLocked=" + isLocked +
				'}';
	}
}
