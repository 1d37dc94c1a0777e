/*
 * Writes a property read from the end side of a relationship: from endNode in trigger mode,
 * otherwise from the object of the updated item. The before/after flag is ignored.
 */
package com.pb.spectrum.hub.argument;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(name = "TargetNodePropertyArgument")
public class TargetNodePropertyArgument extends Argument {

	private static final long serialVersionUID = -5050132372845210670L;

	public TargetNodePropertyArgument()
	{
	}

	public TargetNodePropertyArgument(String value)
	{
		this.value = value;
	}
	@Override
	public StringBuilder appendArgument(final StringBuilder stringBuilder, final boolean useValueAfterUpdate, final boolean isTrigger)
	{
	    // For value name, trigger mode gives endNode.getProperty('name'), otherwise
	    // itemAfter.getObject().getProperty('name').
	    if (isTrigger) {
		    stringBuilder.append("endNode.getProperty('");
		} else {
		    stringBuilder.append("itemAfter.getObject().getProperty('");
		}
		stringBuilder.append(escapeQuotes(value));
		stringBuilder.append("')");

		return stringBuilder;
	}

	private static String escapeQuotes(final String text)
	{
		// Backslash first, then quote, so the property name cannot end the quoted string early.
		return text == null ? null : text.replace("\\", "\\\\").replace("'", "\\'");
	}
}
