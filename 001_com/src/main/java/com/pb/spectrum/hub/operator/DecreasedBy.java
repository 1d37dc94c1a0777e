/*
 * Operator named Decreased By for numeric values, with time-span support and no source/target
 * properties. Its expression text comes from QueryOperationsConfig.appendChangeOperation, keyed by
 * decreasedBy.
 */
package com.pb.spectrum.hub.operator;

import com.pb.spectrum.hub.argument.Argument;

import java.io.ObjectInputStream;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import util.QueryOperationsConfig;

@XmlRootElement
@XmlType(name = "DecreasedBy")
public class DecreasedBy extends Operator {

	private static final long serialVersionUID = 258577666517010662L;

	public DecreasedBy() {
		super();
		init();
	}
	
	private void init() {
		this.name = "Decreased By";
		this.numericOnly = true;
		this.supportsTimeSpan = true;
		this.comparisonValueIgnored = false;
		this.supportsSourceTargetProperties = false;
	}
	
	@Override
	public StringBuilder appendExpression(StringBuilder result,
			Argument argument1, Argument argument2, boolean ignoreCase, boolean isTrigger) {
		super.appendExpression(result, argument1, argument2, ignoreCase, isTrigger);
		
		// The base method appends first. The helper then writes the change test onto result, and
		// its return value is passed straight back.
		return QueryOperationsConfig.appendChangeOperation(result, argument1, argument2, "decreasedBy", isTrigger);
	}
	
	/**
	 * Restores the operator settings after deserialization
	 */
	private void readObject(ObjectInputStream objectInputStream) {
		init();
	}
}
