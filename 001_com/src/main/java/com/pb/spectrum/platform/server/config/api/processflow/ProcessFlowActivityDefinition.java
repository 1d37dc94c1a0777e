/*
 * Persisted description of one activity in a process flow. It is stored as a "ProcessFlowActivity"
 * node indexed on its type field. Besides identifiers, label and a settings string, each activity
 * has a split and a join, which are "XOR" by default and cannot be set to null through their
 * setters. It also has input and output interface locations, kept as embedded relationship lists.
 * The setters copy incoming arrays into new lists and the getters hand back new arrays, so callers
 * never hold the stored lists directly. templateConfig wraps the activity in a TemplateConfigImpl.
 */
package com.pb.spectrum.platform.server.config.api.processflow;

import com.g1.dcg.activity.TemplateConfig;
import com.pb.spectrum.api.persistence.Id;
import com.pb.spectrum.api.persistence.Index;
import com.pb.spectrum.api.persistence.Indexes;
import com.pb.spectrum.api.persistence.NodeEntity;
import com.pb.spectrum.api.persistence.Property;
import com.pb.spectrum.api.persistence.Relationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Relationship embedded: activityLocationInput and activityLocationOutput
 */
@NodeEntity(name = "ProcessFlowActivity")
@Indexes
    (
        @Index(fields = { "type" })
    )
public class ProcessFlowActivityDefinition implements Serializable
{
	// The @Id annotation requests that the persistence layer generate this key, so it is typically
	// null until the entity has been stored.
	@Id(autoGenerate = true)
    @Property(name = "id")
	private String id;

	@Property(name = "activityId")
	private String activityId;

	@Property(name = "activityName")
    private String activityName;

	@Property(name = "type")
	private String type;

	// Starts as a default SplitDefinition of type "XOR", so getSplit returns an object even on a
	// freshly built activity.
	@Property(name = "split")
	private SplitDefinition split = new SplitDefinition();

	@Property(name = "join")
	private JoinDefinition join = new JoinDefinition();

	@Property(name = "label")
	private String label;

	@Property(name = "settings")
	private String settings;

    // Embedded rather than separate nodes, so these locations are saved and loaded together with
    // the activity.
    @Relationship(type = "activityLocationInput", lifecycle = Relationship.Lifecycle.EMBEDDED)
    private List<ActivityInterfaceLocation> inputs = new ArrayList<>();

	@Relationship(type = "activityLocationOutput", lifecycle = Relationship.Lifecycle.EMBEDDED)
    private List<ActivityInterfaceLocation> outputs = new ArrayList<>();

    public ProcessFlowActivityDefinition()
    {
    }

	@SuppressWarnings("unused")
	public String getActivityId()
	{
		return activityId;
	}

    @SuppressWarnings("unused")
	public String getId()
    {
        return id;
    }

    @SuppressWarnings("unused")
	public void setId(String id)
    {
        this.id = id;
    }

	@SuppressWarnings("unused")
	public void setActivityId(String activityId)
	{
		this.activityId = activityId;
	}

    @SuppressWarnings("unused")
	public void setActivityName(String activityName)
    {
        this.activityName = activityName;
    }

    @SuppressWarnings("unused")
	public String getActivityName()
    {
        return activityName;
    }

    public String getLabel()
    {
    	return label;
    }
    
    public void setLabel(String label)
    {
        this.label = label;
    }

    @SuppressWarnings("unused")
	public String getType()
    {
        return type;
    }

	public void setType(String type)
	{
		this.type = type;
	}

    @SuppressWarnings("unused")
	public String getSettings()
    {
        return settings;
    }

    @SuppressWarnings("unused")
	public void setSettings(String settings)
    {
        this.settings = settings;
    }

	@SuppressWarnings("unused")
	public JoinDefinition getJoin()
	{
		return join;
	}

	@SuppressWarnings("unused")
	public void setJoin(JoinDefinition join)
	{
		// Rejecting null keeps getJoin safe to dereference for any caller that set it through this
		// method.
		if ( join == null )
		{
			throw new IllegalArgumentException("Cannot set join to null");
		}
		this.join = join;
	}

	@SuppressWarnings("unused")
	public SplitDefinition getSplit()
	{
		return split;
	}

	@SuppressWarnings("unused")
	public void setSplit(SplitDefinition split)
	{
		// Same guard as setJoin: a null split throws IllegalArgumentException, and the existing
		// split is kept.
		if ( split == null )
		{
			throw new IllegalArgumentException("Cannot set split to null");
		}
		this.split = split;
	}

    public ActivityInterfaceLocation[] getInputs()
    {
        // Builds a new array on every call, so writing into the returned array leaves the stored
        // list unchanged. The elements themselves are shared. A null list yields a zero-length
        // array.
        return inputs != null ? inputs.toArray(new ActivityInterfaceLocation[inputs.size()]) : new ActivityInterfaceLocation[0];
    }

    public void setInputs(ActivityInterfaceLocation[] inputs)
    {
        // Replaces the list instead of clearing it, so a list object obtained earlier by other
        // code is no longer touched. A null argument leaves an empty list.
        this.inputs = new ArrayList<>();
        if (inputs != null)
        {
            Collections.addAll(this.inputs, inputs);
        }
    }

    public ActivityInterfaceLocation[] getOutputs()
    {
        return outputs != null ? outputs.toArray(new ActivityInterfaceLocation[outputs.size()]) : new ActivityInterfaceLocation[0];
    }

    public void setOutputs(ActivityInterfaceLocation[] outputs)
    {
        // Same copy rule as setInputs: the array's elements are added to a fresh list, and null
        // leaves the outputs empty.
        this.outputs = new ArrayList<>();
        if (outputs != null)
        {
            Collections.addAll(this.outputs, outputs);
        }
    }

    // Returns a new TemplateConfigImpl built from this activity on each call. No instance is
    // cached.
    public TemplateConfig templateConfig()
    {
        return new TemplateConfigImpl(this);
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
		ProcessFlowActivityDefinition that = (ProcessFlowActivityDefinition) o;
		// All ten fields take part, including the generated id. Two activities with identical
		// content but different ids are therefore unequal. Input and output lists match only when
		// their elements are equal in the same order.
		return Objects.equals(id, that.id) &&
			Objects.equals(activityId, that.activityId) &&
			Objects.equals(activityName, that.activityName) &&
			Objects.equals(type, that.type) &&
			Objects.equals(split, that.split) &&
			Objects.equals(join, that.join) &&
			Objects.equals(label, that.label) &&
			Objects.equals(settings, that.settings) &&
			Objects.equals(inputs, that.inputs) &&
			Objects.equals(outputs, that.outputs);
	}

	@Override
	public int hashCode()
	{
		// Hashes the same ten fields that equals compares, keeping the two consistent for use in
		// hash-based collections.
		return Objects.hash(id, activityId, activityName, type, split, join, label, settings, inputs, outputs);
	}

	@Override
	public String toString()
	{
		// The leading newline puts each activity on its own line when a list of them is printed,
		// as in the version's toString.
		return "\n  ProcessFlowActivityDefinition{" +
			"id='" + id + '\'' +
			", activityId='" + activityId + '\'' +
			", activityName='" + activityName + '\'' +
			", type='" + type + '\'' +
			", split=" + split +
			", join=" + join +
			", label='" + label + '\'' +
			", settings='" + settings + '\'' +
			", inputs=" + inputs +
			", outputs=" + outputs +
			'}';
	}
}
