/*
 * Adds a split kind, held as free text, to the branch model it extends, with a no-arg constructor,
 * a one-argument constructor and accessors; toString appends the parent's text after its own.
 */
package com.pb.spectrum.platform.server.common.api.flows.processflow;

import java.util.Objects;

public class SplitModel extends AbstractBranchModel {

    /**
     * Null unless set; the no-arg constructor leaves it null, and Objects.equals counts two null
     * values as equal.
     */
    private String splitType;

    public SplitModel() {
    }

    /**
     * The parent's no-arg constructor runs implicitly before the split kind is set.
     */
    public SplitModel(String splitType) {
        this.splitType = splitType;
    }

    public String getSplitType() {
        return splitType;
    }

    public void setSplitType(String splitType) {
        this.splitType = splitType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SplitModel that = (SplitModel) o;
        return Objects.equals(splitType, that.splitType);
    }

    @Override
    public int hashCode() {

        return Objects.hash(splitType);
    }

    @Override
    public String toString() {
        return "SplitModel{"
            + "splitType='"
            + splitType
            + '\''
            + "} "
            + super.toString();
    }
}
