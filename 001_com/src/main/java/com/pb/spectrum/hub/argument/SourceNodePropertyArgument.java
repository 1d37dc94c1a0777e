/*
 * Writes a property read from the start side of a relationship: from startNode in trigger mode,
 * otherwise from the subject of the updated item. The before/after flag is ignored.
 */
package com.pb.spectrum.hub.argument;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(name = "SourceNodePropertyArgument")
public class SourceNodePropertyArgument extends Argument {

	private static final long serialVersionUID = -3852038989142145549L;

	public SourceNodePropertyArgument()
	{
	}

	public SourceNodePropertyArgument(String value)
	{
		this.value = value;
	}

	@Override
	public StringBuilder appendArgument(final StringBuilder stringBuilder, final boolean useValueAfterUpdate, final boolean isTrigger)
	{
	    // For value name, trigger mode gives startNode.getProperty('name'), otherwise
	    // itemAfter.getSubject().getProperty('name').
	    if (isTrigger) {
		    stringBuilder.append("startNode.getProperty('");
		} else {
		    stringBuilder.append("itemAfter.getSubject().getProperty('");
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
