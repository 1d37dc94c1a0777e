/*
 * Pairs one option with the list of targets it applies to, as a mutable bean whose equality and
 * hash follow both values.
 */
package com.pb.spectrum.platform.server.common.api.flows.dataflow;

import java.util.List;
import java.util.Objects;

@SuppressWarnings("EqualsAndHashcode")
public class DataflowOptionModel {
    private OptionModel option;
    private List<OptionTargetModel> optionTargets;

    public DataflowOptionModel() {
    }

    public DataflowOptionModel(OptionModel option, List<OptionTargetModel> optionTargets) {
        this.option = option;
        this.optionTargets = optionTargets;
    }

    public OptionModel getOption() {
        return this.option;
    }

    public void setOption(OptionModel option) {
        this.option = option;
    }

    public void setOptionTargets(List<OptionTargetModel> optionTargets) {
        this.optionTargets = optionTargets;
    }

    public List<OptionTargetModel> getOptionTargets() {
        return this.optionTargets;
    }

    /**
     * Equal when both objects have the same class and both the option and the target list match;
     * the list compares element by element in order, so the same targets in another order differ.
     */
    @SuppressWarnings("MethodCount")
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DataflowOptionModel that = (DataflowOptionModel) o;
        return Objects.equals(option, that.option) &&
            Objects.equals(optionTargets, that.optionTargets);
    }

    @Override
    public int hashCode() {

        // Hashes the same two values that equals compares. Both can change through setters, so an
        // instance held in a HashSet should not be changed while it is there.
        return Objects.hash(option, optionTargets);
    }

    @Override
    public String toString() {
        return "DataflowOptionModel{" +
            "option=" + option +
            ", optionTargets=" + optionTargets +
            '}';
    }
}
