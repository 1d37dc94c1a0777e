/*
 * Describes one report attached to a dataflow: its own id and a report id, label, template name,
 * tablespace id, output format, a string parameter map, a set of report inputs, a data source
 * connection name, and whether an embedded query is used. It is a mutable bean with only the
 * implicit no-arg constructor, so it is built empty and filled through setters. equals and
 * hashCode cover the same ten fields, which lets DataflowModel keep reports in a hash-based set.
 */
package com.pb.spectrum.platform.server.common.api.flows.dataflow;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

@SuppressWarnings("EqualsAndHashcode")
public class DataflowReportModel {
    private String id;
    private String reportId;
    private String label;
    private String reportTemplateName;
    private String tablespaceId;
    private String outputFormat;
    /**
     * Parameters and reportInputs start empty and mutable, so callers can add to them through the
     * getters without creating the containers.
     */
    private Map<String, String> parameters = new HashMap<>();
    private Set<ReportInputModel> reportInputs = new HashSet<>();
    private String dataSourceConnectionName;
    /**
     * Defaults to true; only setUseEmbeddedQuery(false) turns it off. The flag takes part in
     * equals and hashCode like the other fields.
     */
    private boolean useEmbeddedQuery = true;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReportId() {
        return this.reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getReportTemplateName() {
        return this.reportTemplateName;
    }

    public void setReportTemplateName(String reportTemplateName) {
        this.reportTemplateName = reportTemplateName;
    }

    public String getTablespaceId() {
        return this.tablespaceId;
    }

    public void setTablespaceId(String tablespaceId) {
        this.tablespaceId = tablespaceId;
    }

    public String getOutputFormat() {
        return this.outputFormat;
    }

    public void setOutputFormat(String outputFormat) {
        this.outputFormat = outputFormat;
    }

    /**
     * Returns the live map. Putting a parameter here changes this report's hash, so a report
     * already in a HashSet should be removed before such an edit and added back after.
     */
    public Map<String, String> getParameters() {
        return this.parameters;
    }

    public void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public Set<ReportInputModel> getReportInputs() {
        return this.reportInputs;
    }

    /**
     * Stores the given set itself; a null here makes equals treat the report as different from one
     * with an empty set.
     */
    public void setReportInputs(Set<ReportInputModel> reportInputs) {
        this.reportInputs = reportInputs;
    }

    public String getDataSourceConnectionName() {
        return dataSourceConnectionName;
    }

    public void setDataSourceConnectionName(String dataSourceConnectionName) {
        this.dataSourceConnectionName = dataSourceConnectionName;
    }

    public boolean isUseEmbeddedQuery() {
        return useEmbeddedQuery;
    }

    public void setUseEmbeddedQuery(boolean useEmbeddedQuery) {
        this.useEmbeddedQuery = useEmbeddedQuery;
    }

    @SuppressWarnings("MethodCount")
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DataflowReportModel that = (DataflowReportModel) o;
        // The boolean is tested first as the cheapest check. Every string and collection then goes
        // through Objects.equals, so null matches null, and an empty map differs from a null one.
        return useEmbeddedQuery == that.useEmbeddedQuery &&
            Objects.equals(id, that.id) &&
            Objects.equals(reportId, that.reportId) &&
            Objects.equals(label, that.label) &&
            Objects.equals(reportTemplateName, that.reportTemplateName) &&
            Objects.equals(tablespaceId, that.tablespaceId) &&
            Objects.equals(outputFormat, that.outputFormat) &&
            Objects.equals(parameters, that.parameters) &&
            Objects.equals(reportInputs, that.reportInputs) &&
            Objects.equals(dataSourceConnectionName, that.dataSourceConnectionName);
    }

    @SuppressWarnings({ "DesignForExtension", "MethodCount", "NPathComplexity" })
    @Override
    public int hashCode() {

        // Hashes the same ten fields that equals checks, with the boolean boxed by Objects.hash,
        // so equal reports always share a hash.
        return Objects.hash(id,
            reportId,
            label,
            reportTemplateName,
            tablespaceId,
            outputFormat,
            parameters,
            reportInputs,
            dataSourceConnectionName,
            useEmbeddedQuery);
    }

    @SuppressWarnings("LineLength")
    @Override
    public String toString() {
        // String fields are wrapped in quotes even when null, so a null label prints as
        // label='null' and cannot be told apart from the text "null".
        return "DataflowReportModel{" +
            "id='" + id + '\'' +
            ", reportId='" + reportId + '\'' +
            ", label='" + label + '\'' +
            ", reportTemplateName='" + reportTemplateName + '\'' +
            ", tablespaceId='" + tablespaceId + '\'' +
            ", outputFormat='" + outputFormat + '\'' +
            ", parameters=" + parameters +
            ", reportInputs=" + reportInputs +
            ", dataSourceConnectionName='" + dataSourceConnectionName + '\'' +
            ", useEmbeddedQuery=" + useEmbeddedQuery +
            '}';
    }
}
