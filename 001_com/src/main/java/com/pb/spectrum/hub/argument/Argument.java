/*
 * Abstract base for arguments that write themselves as expression text into a shared
 * StringBuilder, with each subclass deciding what text its value becomes. JAXB and Jackson are
 * both told about the four subclasses, so an argument written to XML or JSON reads back as its
 * concrete type.
 */
package com.pb.spectrum.hub.argument;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Argument")
@XmlSeeAlso({ItemPropertyArgument.class, LiteralArgument.class, SourceNodePropertyArgument.class,
		TargetNodePropertyArgument.class})
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.WRAPPER_OBJECT)
@JsonSubTypes({@JsonSubTypes.Type(value = ItemPropertyArgument.class, name = "itemPropertyArgument"),
		@JsonSubTypes.Type(value = LiteralArgument.class, name = "literalArgument"),
		@JsonSubTypes.Type(value = SourceNodePropertyArgument.class, name = "sourceNodePropertyArgument"),
		@JsonSubTypes.Type(value = TargetNodePropertyArgument.class, name = "targetNodePropertyArgument")})
public abstract class Argument implements Serializable
{

	private static final long serialVersionUID = -4290158979109995478L;

	public String value;

	// Package-private, so a direct subclass must live in this package to call it.
	Argument()
	{
	}

	// Appends this argument's text to the given builder and returns that same builder so calls can
	// chain. The flags choose before/after-update and trigger forms, and a subclass may ignore
	// either flag.
	public abstract StringBuilder appendArgument(final StringBuilder stringBuilder, final boolean useValueAfterUpdate, final boolean isTrigger);

}
