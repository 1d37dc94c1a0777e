/*
 * Kinds of metadata resource a MetaDataResource entry can describe, each with a short label
 * returned by getDetail.
 */
package com.pb.spectrum.graph.model;

public enum ResourceType {

    DataSource("datasource"),
    PhysicalModel("physicalModel"),
    LogicalModel("logicalModel"),
    Mapping("mapping"),
    ModelStore("modelStore");

    private String detail;

    // Constructor
    ResourceType(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }
}
