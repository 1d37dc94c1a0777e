/*
 * Holds the port description of one activity: whether its input and output lists may vary, whether
 * it can split or join, whether it needs configuration, and its input and output location entries.
 * It is a mutable bean, so it can be built with the no-arg constructor and filled through setters
 * or built all at once with the full constructor. equals, hashCode and toString all cover the same
 * seven fields, so equal objects always get equal hash codes.
 */
package com.pb.spectrum.platform.server.common.api.flows.processflow;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ActivityInterfaceModel {

    private boolean dynamicInputs;
    private boolean dynamicOutputs;
    private boolean splitCapable;
    private boolean joinCapable;
    /**
     * Starts as true, unlike the other flags, so a model built with the no-arg constructor
     * requires configuration until setRequireConfig(false) is called.
     */
    private boolean requireConfig=true;
    /**
     * Both lists start empty rather than null, so a default-built model can be appended to at
     * once; the full constructor and the setters replace them with whatever is passed, null
     * included.
     */
    private List<ActivityLocationMetadataModel> inputs = new ArrayList<>();
    private List<ActivityLocationMetadataModel> outputs = new ArrayList<>();

    public ActivityInterfaceModel() {
    }

    public ActivityInterfaceModel(boolean dynamicInputs, boolean dynamicOutputs, boolean splitCapable, boolean joinCapable, boolean requireConfig,
                                  List<ActivityLocationMetadataModel> inputs, List<ActivityLocationMetadataModel> outputs) {
        this.dynamicInputs = dynamicInputs;
        this.dynamicOutputs = dynamicOutputs;
        this.splitCapable = splitCapable;
        this.joinCapable = joinCapable;
        this.requireConfig = requireConfig;
        // The caller's lists are stored as given, so later changes the caller makes to them show
        // up in this model and in its equals and hashCode.
        this.inputs = inputs;
        this.outputs = outputs;
    }

    public boolean isDynamicInputs() {
        return dynamicInputs;
    }

    public void setDynamicInputs(boolean dynamicInputs) {
        this.dynamicInputs = dynamicInputs;
    }

    public boolean isDynamicOutputs() {
        return dynamicOutputs;
    }

    public void setDynamicOutputs(boolean dynamicOutputs) {
        this.dynamicOutputs = dynamicOutputs;
    }

    public boolean isSplitCapable() {
        return splitCapable;
    }

    public void setSplitCapable(boolean splitCapable) {
        this.splitCapable = splitCapable;
    }

    public boolean isJoinCapable() {
        return joinCapable;
    }

    public void setJoinCapable(boolean joinCapable) {
        this.joinCapable = joinCapable;
    }

    public boolean isRequireConfig() {
        return requireConfig;
    }

    public void setRequireConfig(boolean requireConfig) {
        this.requireConfig = requireConfig;
    }

    /**
     * Returns the live list, not a copy; adding to it changes this model.
     */
    public List<ActivityLocationMetadataModel> getInputs() {
        return inputs;
    }

    public void setInputs(List<ActivityLocationMetadataModel> inputs) {
        this.inputs = inputs;
    }

    public List<ActivityLocationMetadataModel> getOutputs() {
        return outputs;
    }

    public void setOutputs(List<ActivityLocationMetadataModel> outputs) {
        this.outputs = outputs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ActivityInterfaceModel that = (ActivityInterfaceModel) o;
        // The flags are compared with == first and the lists last through Objects.equals, which
        // counts two null lists as equal and otherwise uses List.equals: same size and
        // pairwise-equal elements in the same order.
        return dynamicInputs == that.dynamicInputs
            && dynamicOutputs == that.dynamicOutputs
            && splitCapable == that.splitCapable
            && joinCapable == that.joinCapable
            && requireConfig == that.requireConfig
            && Objects.equals(inputs, that.inputs)
            && Objects.equals(outputs, that.outputs);
    }

    @Override
    public int hashCode() {

        // Objects.hash starts at 1 and folds in each field as 31*result + hash, with null counted
        // as 0; it reads the same fields as equals, so equal models hash alike, but changing a
        // list after the model is in a hash set changes its hash.
        return Objects.hash(dynamicInputs, dynamicOutputs, splitCapable, joinCapable, requireConfig, inputs, outputs);
    }

    @Override
    public String toString() {
        return "ActivityInterfaceModel{"
            + "dynamicInputs="
            + dynamicInputs
            + ", dynamicOutputs="
            + dynamicOutputs
            + ", splitCapable="
            + splitCapable
            + ", joinCapable="
            + joinCapable
            + ", requireConfig="
            + requireConfig
            + ", inputs="
            + inputs
            + ", outputs="
            + outputs
            + '}';
    }
}
