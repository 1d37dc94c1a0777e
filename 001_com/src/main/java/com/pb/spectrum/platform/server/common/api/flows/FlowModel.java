/*
 * Holds the identity and version fields shared by the flow models. They are filled either all at
 * once by the protected six-argument constructor or one at a time through the setters. Equality,
 * hashing and the text form all use the same six fields, so two models of one class with matching
 * values count as the same flow version.
 */
package com.pb.spectrum.platform.server.common.api.flows;

import java.util.Date;
import java.util.Objects;

/**
 * The identity and version data of a flow. Two models with the same values are equal.
 */
public abstract class FlowModel {
    private String id;
    private String flowType;
    private String versionName;
    private String versionComment;
    private String createdBy;
    private Date createdDate;

    protected FlowModel() {
    }

    protected FlowModel(String id, String flowType, String versionName, String versionComment, String createdBy,
                        Date createdDate) {
        this.id = id;
        this.flowType = flowType;
        this.versionName = versionName;
        this.versionComment = versionComment;
        this.createdBy = createdBy;
        // The caller's Date object is stored as given, so changing it later changes this model's
        // equality and hash.
        this.createdDate = createdDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFlowType() {
        return flowType;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionComment() {
        return versionComment;
    }

    public void setVersionComment(String versionComment) {
        this.versionComment = versionComment;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes rather than using instanceof keeps a model of one subclass
        // unequal to a model of another, even when all six fields match, so equality stays
        // symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FlowModel that = (FlowModel) o;
        // Objects.equals lets any field be null: two models whose versionComment is null on both
        // sides, and whose other fields match, are equal.
        return Objects.equals(id, that.id)
            && Objects.equals(flowType, that.flowType)
            && Objects.equals(versionName, that.versionName)
            && Objects.equals(versionComment, that.versionComment)
            && Objects.equals(createdBy, that.createdBy)
            && Objects.equals(createdDate, that.createdDate);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal models get equal codes;
        // changing a field after storing a model in a hash set or as a map key leaves it under its
        // old code.
        return Objects.hash(id, flowType, versionName, versionComment, createdBy, createdDate);
    }

    @Override
    public String toString() {
        return "FlowModel{"
            + "id='" + id + '\''
            + ", flowType='" + flowType + '\''
            + ", versionName='" + versionName + '\''
            + ", versionComment='" + versionComment + '\''
            + ", createdBy='" + createdBy + '\''
            + ", createdDate=" + createdDate
            + '}';
    }
}
