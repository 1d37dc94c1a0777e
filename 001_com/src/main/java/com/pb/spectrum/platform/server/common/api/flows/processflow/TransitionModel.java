/*
 * Describes one directed link in a process flow: two identifiers, a type, a label and a condition,
 * all as text, plus the activity it leaves and the activity it enters. It is a mutable bean whose
 * equals, hashCode and toString cover all seven fields, so comparing or printing a transition also
 * compares or prints both end activities in full through their own methods.
 */
package com.pb.spectrum.platform.server.common.api.flows.processflow;

import java.util.Objects;

public class TransitionModel {

    private String id;
    /**
     * A second identifier kept alongside id; equals compares both, so two transitions with the
     * same id but a different transitionId are not equal.
     */
    private String transitionId;
    private String transitionType;
    private String label;
    /**
     * Stored as raw text; nothing in this class evaluates it, and null is allowed.
     */
    private String condition;
    /**
     * Held as object references, not ids; the object passed in is kept, so later changes to that
     * activity also change what this transition compares and prints.
     */
    private ActivityModel fromActivity;
    private ActivityModel toActivity;

    public TransitionModel() {
    }

    public TransitionModel(String id, String transitionId, String transitionType, String label, String condition,
                           ActivityModel fromActivity, ActivityModel toActivity) {
        this.id = id;
        this.transitionId = transitionId;
        this.transitionType = transitionType;
        this.label = label;
        this.condition = condition;
        this.fromActivity = fromActivity;
        this.toActivity = toActivity;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTransitionId() {
        return transitionId;
    }

    public void setTransitionId(String transitionId) {
        this.transitionId = transitionId;
    }

    public String getTransitionType() {
        return transitionType;
    }

    public void setTransitionType(String transitionType) {
        this.transitionType = transitionType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public ActivityModel getFromActivity() {
        return fromActivity;
    }

    public void setFromActivity(ActivityModel fromActivity) {
        this.fromActivity = fromActivity;
    }

    public ActivityModel getToActivity() {
        return toActivity;
    }

    public void setToActivity(ActivityModel toActivity) {
        this.toActivity = toActivity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TransitionModel that = (TransitionModel) o;
        // fromActivity and toActivity are compared through ActivityModel.equals, so its rules
        // decide when two transitions with equal text fields match.
        return Objects.equals(id, that.id)
            && Objects.equals(transitionId, that.transitionId)
            && Objects.equals(transitionType, that.transitionType)
            && Objects.equals(label, that.label)
            && Objects.equals(condition, that.condition)
            && Objects.equals(fromActivity, that.fromActivity)
            && Objects.equals(toActivity, that.toActivity);
    }

    @Override
    public int hashCode() {

        // Hashes the same seven fields that equals reads; each activity adds its
        // ActivityModel.hashCode, and a null one counts as 0.
        return Objects.hash(id, transitionId, transitionType, label, condition, fromActivity, toActivity);
    }

    @Override
    public String toString() {
        // Text fields are wrapped in single quotes while the activities print through their own
        // toString, so a null text field prints as 'null' with quotes and a null activity prints
        // as null without them.
        return "TransitionModel{"
            + "id='"
            + id
            + '\''
            + ", transitionId='"
            + transitionId
            + '\''
            + ", transitionType='"
            + transitionType
            + '\''
            + ", label='"
            + label
            + '\''
            + ", condition='"
            + condition
            + '\''
            + ", fromActivity="
            + fromActivity
            + ", toActivity="
            + toActivity
            + '}';
    }
}
