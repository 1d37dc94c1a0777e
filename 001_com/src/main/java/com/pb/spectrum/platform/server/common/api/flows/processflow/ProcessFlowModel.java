/*
 * Holds a whole process flow as one mutable object: the flow identity and version data kept by the
 * parent flow class, a name and last-change stamp, a string property map, and lists of
 * notifications, activities and the transitions that link them. Six of the thirteen constructor
 * arguments go to the parent and the rest are stored here as passed. Equality and hashing combine
 * the parent's result with every local field, so two flows match only when their activity and
 * transition lists hold equal elements in the same order.
 */
package com.pb.spectrum.platform.server.common.api.flows.processflow;

import com.pb.spectrum.platform.server.common.api.flows.FlowModel;
import com.pb.spectrum.platform.server.common.api.flows.dataflow.NotificationModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ProcessFlowModel extends FlowModel {

    private String name;
    private String lastModifiedBy;
    /**
     * java.util.Date is mutable and is stored and returned as the same object, so changing it
     * outside this class changes this model.
     */
    private Date lastModifiedDate;
    /**
     * The map and the three lists start empty, so a default-built flow has no null collections;
     * the full constructor and the setters can still put null here.
     */
    private Map<String, String> properties = new HashMap<>();
    private List<NotificationModel> notifications = new ArrayList<>();
    private List<ActivityModel> activities = new ArrayList<>();
    private List<TransitionModel> transitions = new ArrayList<>();

    public ProcessFlowModel() {
    }

    public ProcessFlowModel(String id, String flowType, String versionName, String versionComment, String createdBy,
                            Date createdDate, String name, String lastModifiedBy, Date lastModifiedDate,
                            Map<String, String> properties, List<NotificationModel> notifications,
                            List<ActivityModel> activities, List<TransitionModel> transitions) {
        // The super call has to come first; it receives the id, type, version name and comment,
        // creator and creation date.
        super(id, flowType, versionName, versionComment, createdBy, createdDate);
        this.name = name;
        this.lastModifiedBy = lastModifiedBy;
        this.lastModifiedDate = lastModifiedDate;
        // Collections are stored without copying, so the caller's map and lists become this
        // model's state.
        this.properties = properties;
        this.notifications = notifications;
        this.activities = activities;
        this.transitions = transitions;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastModifiedBy() {
        return lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public List<NotificationModel> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<NotificationModel> notifications) {
        this.notifications = notifications;
    }

    /**
     * Returns the live list; nothing here ties its entries to the activities that transitions
     * refer to.
     */
    public List<ActivityModel> getActivities() {
        return activities;
    }

    public void setActivities(List<ActivityModel> activities) {
        this.activities = activities;
    }

    public List<TransitionModel> getTransitions() {
        return transitions;
    }

    public void setTransitions(List<TransitionModel> transitions) {
        this.transitions = transitions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Runs after the exact-class check, so parent fields are compared only between two
        // ProcessFlowModel objects, and a mismatch there ends the check before any local field is
        // read.
        if (!super.equals(o)) {
            return false;
        }
        ProcessFlowModel that = (ProcessFlowModel) o;
        // Objects.equals on the property map uses Map.equals, so entry order does not matter,
        // while the three lists must match element by element in order.
        return Objects.equals(name, that.name)
            && Objects.equals(lastModifiedBy, that.lastModifiedBy)
            && Objects.equals(lastModifiedDate, that.lastModifiedDate)
            && Objects.equals(properties, that.properties)
            && Objects.equals(notifications, that.notifications)
            && Objects.equals(activities, that.activities)
            && Objects.equals(transitions, that.transitions);
    }

    @Override
    public int hashCode() {

        // Eight values are hashed, the parent hash plus the seven local fields that equals reads,
        // so for a large flow this walks every notification, activity and transition.
        return Objects.hash(super.hashCode(), name, lastModifiedBy, lastModifiedDate, properties, notifications,
            activities, transitions);
    }

    @Override
    public String toString() {
        return "ProcessFlowModel{"
            + "name='"
            + name
            + '\''
            + ", lastModifiedBy='"
            + lastModifiedBy
            + '\''
            + ", lastModifiedDate="
            + lastModifiedDate
            + ", properties="
            + properties
            + ", notifications="
            + notifications
            + ", activities="
            + activities
            + ", transitions="
            + transitions
            + "} "
            + super.toString();
    }
}
