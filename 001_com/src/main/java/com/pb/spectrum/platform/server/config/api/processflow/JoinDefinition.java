/*
 * Branch description for a join, holding a join-type string that defaults to "XOR". Both
 * constructors go through setJoinType, and the setter accepts any string, including null.
 * Equality, hashing and toString are all built on the join type.
 */
package com.pb.spectrum.platform.server.config.api.processflow;

import java.util.Objects;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(name = "JoinDefinition")
public class JoinDefinition extends AbstractBranch
{
	private String joinType = "XOR";

	/**
	 * Delegates to the one-argument constructor, so a default join is "XOR" just like the field
	 * initializer.
	 */
	public JoinDefinition()
	{
		this("XOR");
	}

	public JoinDefinition(String joinType)
	{
		setJoinType(joinType);
	}

	public String getJoinType()
	{
		return joinType;
	}

	public void setJoinType(String joinType)
	{
		this.joinType = joinType;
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
		JoinDefinition that = (JoinDefinition) o;
		// Only joinType is compared and super.equals is not called, so two joins with the same
		// type are equal whatever the AbstractBranch part holds.
		return Objects.equals(joinType, that.joinType);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(joinType);
	}

	@Override
	public String toString()
	{
		// Appends the AbstractBranch string after this class's own fields.
		return "JoinDefinition{" +
			"joinType='" + joinType + '\'' +
			"} " + super.toString();
	}
}
