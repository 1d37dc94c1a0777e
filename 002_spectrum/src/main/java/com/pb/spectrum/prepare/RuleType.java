/*
 * Enumerates six rule kinds, from MATCHING through STANDARDIZATION, as constants.
 */
package com.pb.spectrum.prepare;

public enum RuleType{
	MATCHING,
	SMART_MATCH,
	SMART_BOB,
	PARSING,
	CONSOLIDATION,
	STANDARDIZATION,
}
