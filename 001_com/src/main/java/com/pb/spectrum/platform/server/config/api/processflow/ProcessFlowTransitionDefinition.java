/*
 * Persisted directed link between two process-flow activities, stored as a "ProcessFlowTransition"
 * node. Its type is one of the SIMPLE, OTHERWISE or CONDITION strings, defaulting to SIMPLE. It
 * also has an optional condition text and label. Source and target activities are held as embedded
 * relationships and are usually set together through connect. Equality compares whole activity
 * definitions, not just references or ids.
 */
package com.pb.spectrum.platform.server.config.api.processflow;

import com.pb.spectrum.api.persistence.Id;
import com.pb.spectrum.api.persistence.NodeEntity;
import com.pb.spectrum.api.persistence.Property;
import com.pb.spectrum.api.persistence.Relationship;

import java.io.Serializable;
import java.util.Objects;

/**
 * Relationship toActivity and fromActivity are embedded
 */
@NodeEntity(name = "ProcessFlowTransition")
public class ProcessFlowTransitionDefinition implements Serializable
{
	/**
	 * The three transition kinds. setTransitionType does not check against them, so any string can
	 * be stored.
	 */
	public static final String SIMPLE = "SIMPLE";
	public static final String OTHERWISE = "OTHERWISE";
	public static final String CONDITION = "CONDITION";

	private static final String DEFAULT_TYPE = SIMPLE;

	@Id(autoGenerate = true)
	@Property(name = "id")
	private String id;

	@Property(name = "transitionId")
	private String transitionId;

	/**
	 * A new transition is SIMPLE until setTransitionType changes it.
	 */
	@Property(name = "transitionType")
	private String transitionType = DEFAULT_TYPE;

    @Property(name = "label")
    private String label;

	@Property(name = "condition")
	private String condition;

	/**
	 * Marked INCOMING, so in the stored graph this relationship points from the source activity
	 * toward the transition. The toActivity relationship uses the annotation's default direction.
	 */
	@Relationship(type = "fromActivity", direction = Relationship.Direction.INCOMING, lifecycle = Relationship.Lifecycle.EMBEDDED)
	private ProcessFlowActivityDefinition fromActivity;

	@Relationship(type = "toActivity", lifecycle = Relationship.Lifecycle.EMBEDDED)
	private ProcessFlowActivityDefinition toActivity;

	public ProcessFlowTransitionDefinition()
	{
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getTransitionId()
	{
		return transitionId;
	}

	public void setTransitionId(String transitionId)
	{
		this.transitionId = transitionId;
	}

	public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getTransitionType()
	{
		return transitionType;
	}

	public void setTransitionType(String transitionType)
	{
		this.transitionType = transitionType;
	}

	public String getCondition()
	{
		return condition;
	}

	public void setCondition(String condition)
	{
		this.condition = condition;
	}

	public ProcessFlowActivityDefinition getFromActivity()
	{
		return fromActivity;
	}

	public void setFromActivity(ProcessFlowActivityDefinition fromActivity)
	{
		this.fromActivity = fromActivity;
	}

	public ProcessFlowActivityDefinition getToActivity()
	{
		return toActivity;
	}

	public void setToActivity(ProcessFlowActivityDefinition toActivity)
	{
		this.toActivity = toActivity;
	}

	/**
	 * Sets the source first and then the target. Neither argument is checked, so null clears that
	 * end of the link.
	 */
	public void connect(ProcessFlowActivityDefinition from, ProcessFlowActivityDefinition to)
	{
		this.setFromActivity(from);
		this.setToActivity(to);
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
		ProcessFlowTransitionDefinition that = (ProcessFlowTransitionDefinition) o;
		// transitionId is not part of the comparison, so two transitions that differ only in
		// transitionId are equal. The activities are compared with their own equals, which checks
		// every activity field, including their input and output lists.
		return Objects.equals(id, that.id) &&
			Objects.equals(transitionType, that.transitionType) &&
			Objects.equals(label, that.label) &&
			Objects.equals(condition, that.condition) &&
			Objects.equals(fromActivity, that.fromActivity) &&
			Objects.equals(toActivity, that.toActivity);
	}

	@Override
	public int hashCode()
	{
		// Hashes the same six fields equals uses, transitionId again excluded. The hash is
		// therefore only as stable as the linked activities' hashes.
		return Objects.hash(id, transitionType, label, condition, fromActivity, toActivity);
	}

	@Override
	public String toString()
    {
        // Embeds the full text of both activities, each starting on a new line, so the output
        // grows with the activities' inputs and outputs.
        return "\n  ProcessFlowTransitionDefinition{" +
        	"id='" + id + '\'' +
        	", transitionType='" + transitionType + '\'' +
			", label='" + label + '\'' +
			", condition='" + condition + '\'' +
			",\nfromActivity=" + fromActivity +
			",\ntoActivity=" + toActivity +
            '}';
    }
}
