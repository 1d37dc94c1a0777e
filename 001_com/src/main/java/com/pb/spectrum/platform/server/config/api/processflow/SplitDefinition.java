/*
 * Branch description for a split, holding a split-type string that defaults to "XOR". It mirrors
 * JoinDefinition: both constructors go through setSplitType, and the setter accepts any string,
 * including null. Equality, hashing and toString are based on the split type.
 */
package com.pb.spectrum.platform.server.config.api.processflow;

import java.util.Objects;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(name = "SplitDefinition")
public class SplitDefinition extends AbstractBranch
{
	private String splitType = "XOR";

	/**
	 * Delegates to the one-argument constructor, so a default split is "XOR", matching the field
	 * initializer.
	 */
	public SplitDefinition()
	{
		this("XOR");
	}

	public SplitDefinition(String splitType)
	{
		setSplitType(splitType);
	}

	public String getSplitType()
	{
		return splitType;
	}

	public void setSplitType(String splitType)
	{
		this.splitType = splitType;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}
		SplitDefinition that = (SplitDefinition) o;
		// Compares splitType alone without calling super.equals, so AbstractBranch state has no
		// effect on equality.
		return Objects.equals(splitType, that.splitType);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(splitType);
	}

	@Override
	public String toString()
	{
		// The base-class text is appended after this class's fields.
		return "SplitDefinition{" +
			"splitType='" + splitType + '\'' +
			"} " + super.toString();
	}
}
