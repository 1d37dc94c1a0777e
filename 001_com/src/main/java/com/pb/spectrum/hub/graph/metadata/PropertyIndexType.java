package com.pb.spectrum.hub.graph.metadata;

/**
 * Property Index Type
 * <p>
 * This class contains Property Index Type definitions
 */
public enum PropertyIndexType {
	NULL,
	NONE,
	EXACT,
	CASEINSENSITIVE;

	/**
	 * Depends on declaration order, with NULL = 0 up to CASEINSENSITIVE = 3; reordering or
	 * inserting constants changes the stored bytes.
	 */
	public byte ordinalAsByte() {
		return (byte)ordinal();
	}
}
