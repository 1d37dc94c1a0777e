/*
 * One version of a process flow, persisted as a "ProcessFlowVersion" node and built on the Version
 * base class. Its entity id is the flow name and its entity type is ProcessFlow. It holds the
 * name, last-modified user and date, a string property map, notifications, and the embedded
 * activity and transition lists that make up the flow graph. The activity and transition setters
 * copy the given list into a fresh ArrayList. Their getters return the stored list itself, so
 * callers can change it directly. Equality and hashing combine the base-class state with every
 * field declared here.
 */
package com.pb.spectrum.platform.server.config.api.processflow;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.pb.spectrum.api.persistence.NodeEntity;
import com.pb.spectrum.api.persistence.Property;
import com.pb.spectrum.api.persistence.Relationship;
import com.pb.spectrum.api.persistence.index.Field;
import com.pb.spectrum.platform.server.config.api.dataflow.NotificationDefinition;
import com.pb.spectrum.platform.server.config.api.flow.EntityType;
import com.pb.spectrum.platform.server.config.api.versioning.Version;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Relationship activities is embedded
 * Relationship transition is embedded
 */
@JsonTypeName
@NodeEntity(name = "ProcessFlowVersion")
public class ProcessFlowVersionDefinition extends Version implements Serializable
{
    /**
     * String form of the entity type; getEntityType returns the matching EntityType enum value
     * instead.
     */
    public static final String ENTITY_TYPE = "ProcessFlow";

    @Property(name = "name")
    @Field(type = "keyword")
    private String name;

    @Property(name = "lastModifiedBy")
    @Field(type = "keyword")
    private String lastModifiedBy;

    @Property(name = "lastModifiedDate")
    @Field
    private Date lastModifiedDate;

    @Property(name = "properties")
    private Map<String, String> properties = new HashMap<>();

    @Property(name = "notifications")
    private List<NotificationDefinition> notifications = new ArrayList<>();

    @Relationship(type = "activity", lifecycle = Relationship.Lifecycle.EMBEDDED)
    @Field(type = "nested")
    private List<ProcessFlowActivityDefinition> activities = new ArrayList<>();

    @Relationship(type = "transition", lifecycle = Relationship.Lifecycle.EMBEDDED)
    private List<ProcessFlowTransitionDefinition> transitions = new ArrayList<>();


    public ProcessFlowVersionDefinition()
    {
    }

    @SuppressWarnings("unused")
    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public String getLastModifiedBy()
    {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy)
    {
        this.lastModifiedBy = lastModifiedBy;
    }

    public Date getLastModifiedDate()
    {
        return lastModifiedDate;
    }

    @SuppressWarnings("unused")
    public void setLastModifiedDate(Date lastModifiedDate)
    {
        this.lastModifiedDate = lastModifiedDate;
    }

    @SuppressWarnings("unused")
    public Map<String, String> getProperties()
    {
        return properties;
    }

    @SuppressWarnings("unused")
    public void setProperties(Map<String, String> properties)
    {
        // Stores the given map as is, without copying or checking for null, so later changes to
        // the caller's map show up here.
        this.properties = properties;
    }

    @SuppressWarnings("unused")
    public List<NotificationDefinition> getNotifications()
    {
        return notifications;
    }

    @SuppressWarnings("unused")
    public void setNotifications(List<NotificationDefinition> notifications)
    {
        // Null is replaced by Collections.emptyList(), which cannot be modified. Adding to the
        // list returned by getNotifications then throws UnsupportedOperationException until a
        // mutable list is set.
        this.notifications = notifications == null ? Collections.emptyList() : notifications;
    }

    public List<ProcessFlowActivityDefinition> getActivities()
    {
        // Returns the live field when present, so adding to the result changes this version. If
        // the field is null, the result is an unmodifiable empty list.
        return activities != null ? activities : Collections.emptyList();
    }

    public void setActivities(List<ProcessFlowActivityDefinition> activities)
    {
        // Copies references into a new list. The caller's list can then change without affecting
        // this version, but the activity objects are shared. Null leaves the version with no
        // activities.
        this.activities = new ArrayList<>();
        if ( activities != null )
        {
            for ( ProcessFlowActivityDefinition activity : activities )
            {
                this.activities.add(activity);
            }
        }
    }

    public List<ProcessFlowTransitionDefinition> getTransitions()
    {
        // Same rule as getActivities: the live list when set, otherwise an unmodifiable empty
        // list.
        return transitions != null ? transitions : Collections.emptyList();
    }

    public void setTransitions(List<ProcessFlowTransitionDefinition> transitions)
    {
        // Copies references with addAll into a fresh list. Null leaves the version with no
        // transitions.
        this.transitions = new ArrayList<>();
        if ( transitions != null )
        {
            this.transitions.addAll(transitions);
        }
    }

    @Override
    public String getEntityId()
    {
        // The entity id is the flow name, so renaming a version changes the id reported to the
        // versioning layer.
        return getName();
    }

    @Override
    public EntityType getEntityType()
    {
        return EntityType.ProcessFlow;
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
        // The base-class check runs before the subclass fields are compared, so versions that
        // differ in Version state are unequal even when their contents match.
        if (!super.equals(o))
        {
            return false;
        }
        ProcessFlowVersionDefinition that = (ProcessFlowVersionDefinition) o;
        // lastModifiedDate takes part, so saving the same content at a different time gives an
        // unequal version. Activities and transitions are compared element by element, in order.
        return Objects.equals(name, that.name) &&
            Objects.equals(lastModifiedBy, that.lastModifiedBy) &&
            Objects.equals(lastModifiedDate, that.lastModifiedDate) &&
            Objects.equals(properties, that.properties) &&
            Objects.equals(notifications, that.notifications) &&
            Objects.equals(activities, that.activities) &&
            Objects.equals(transitions, that.transitions);
    }

    @Override
    public int hashCode()
    {
        // Mixes super.hashCode() with the same seven fields equals compares.
        return Objects.hash(super.hashCode(), name, lastModifiedBy, lastModifiedDate, properties, notifications, activities, transitions);
    }

    @Override
    public String toString()
    {
        // Prints activities and transitions on new lines. Each element's own toString adds its own
        // newline.
        return "ProcessFlowVersionDefinition{" +
            "name='" + name + '\'' +
            ", lastModifiedBy='" + lastModifiedBy + '\'' +
            ", lastModifiedDate=" + lastModifiedDate +
            ", properties=" + properties +
            ", notifications=" + notifications +
            ", \nactivities=" + activities +
            ", \ntransitions=" + transitions +
            '}';
    }
}
