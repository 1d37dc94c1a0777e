/*
 * Holds the full description of one dataflow as a mutable bean. It covers descriptive metadata,
 * view data, properties and options, the channels, inputs, outputs and stages that form its graph,
 * and its reports, notifications, service exposures and report configuration. The identity fields
 * (id, flow type, version name and comment, creator and creation date) belong to FlowModel and
 * reach it through the full constructor. Collections are held by reference, so a caller who gets a
 * list or set can change the model's contents directly. equals, hashCode and toString each include
 * the FlowModel part through super.
 */
package com.pb.spectrum.platform.server.common.api.flows.dataflow;

import com.pb.spectrum.platform.server.common.api.flows.FlowModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class DataflowModel extends FlowModel {
    private String name;
    /**
     * Default kind for a model built with the no-arg constructor; the full constructor replaces it
     * with whatever it is given, null included.
     */
    private DataflowTypeModel type = DataflowTypeModel.Subflow;
    private String lastModifiedBy;
    private Date lastModifiedDate;
    private String icon;
    private String version;
    private String vendor;
    private String productGroup;
    /**
     * Starts empty rather than null, so a default-built model prints dataflowLabel='' in toString
     * and matches another default-built model on this field.
     */
    private String dataflowLabel = "";

    /**
     * The collection fields start as empty, mutable containers, so a default-built model can be
     * filled through its getters without null checks.
     */
    private Map<String, String> properties = new HashMap<>();
    /**
     * Hash-based set: DataflowOptionModel derives its hash from its option and target list, so
     * changing an option after adding it here can leave it where contains and remove no longer
     * find it.
     */
    private Set<DataflowOptionModel> options = new HashSet<>();
    private ViewData viewData;

    private Set<ChannelModel> channels = new HashSet<>();
    /**
     * Inputs and outputs are lists, so order counts in equals: inputs [a, b] and [b, a] make two
     * models unequal, while the sets below match regardless of insertion order.
     */
    private List<InputModel> inputs = new ArrayList<>();
    private List<OutputModel> outputs = new ArrayList<>();
    private Set<StageModel> stages = new HashSet<>();

    /**
     * Same hash rule as options: a DataflowReportModel hashes all ten of its fields, so edit a
     * report before adding it here, or remove it and add it back.
     */
    private Set<DataflowReportModel> reports = new HashSet<>();
    private List<NotificationModel> notifications = new ArrayList<>();

    private List<ServiceExposureModel> serviceExposures = new ArrayList<>();

    private ReportConfigurationModel reportConfiguration;

    /**
     * Keeps every field default: type Subflow, empty label, empty collections, and null for
     * everything else.
     */
    public DataflowModel() {
    }

    /**
     * Every argument is stored as given, with no copies and no null checks. Passing null for a
     * collection leaves that field null; the getter then returns null, and equals treats it as
     * different from an empty collection.
     */
    @SuppressWarnings("ParameterNumber")
    public DataflowModel(
        String id,
        String flowType,
        String versionName,
        String versionComment,
        String createdBy,
        Date createdDate,
        String name,
        DataflowTypeModel type,
        String lastModifiedBy,
        Date lastModifiedDate,
        String icon,
        String version,
        String vendor,
        String productGroup,
        String dataflowLabel,
        ViewData viewData,
        Map<String, String> properties,
        Set<DataflowOptionModel> options,
        Set<ChannelModel> channels,
        List<InputModel> inputs,
        List<OutputModel> outputs,
        Set<StageModel> stages,
        Set<DataflowReportModel> reports,
        List<NotificationModel> notifications,
        List<ServiceExposureModel> serviceExposures,
        ReportConfigurationModel reportConfiguration
    ) {
        // Identity and creation data go to FlowModel; this class keeps the rest.
        super(id, flowType, versionName, versionComment, createdBy, createdDate);
        this.name = name;
        this.type = type;
        this.lastModifiedBy = lastModifiedBy;
        this.lastModifiedDate = lastModifiedDate;
        this.icon = icon;
        this.version = version;
        this.vendor = vendor;
        this.productGroup = productGroup;
        this.dataflowLabel = dataflowLabel;
        this.viewData = viewData;
        // The caller's map and collections become the model's own, so later changes made by either
        // side show in both.
        this.properties = properties;
        this.options = options;
        this.channels = channels;
        this.inputs = inputs;
        this.outputs = outputs;
        this.stages = stages;
        this.reports = reports;
        this.notifications = notifications;
        this.serviceExposures = serviceExposures;
        this.reportConfiguration = reportConfiguration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataflowTypeModel getType() {
        return type;
    }

    public void setType(DataflowTypeModel type) {
        this.type = type;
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getProductGroup() {
        return productGroup;
    }

    public void setProductGroup(String productGroup) {
        this.productGroup = productGroup;
    }

    public String getDataflowLabel() {
        return dataflowLabel;
    }

    public void setDataflowLabel(String dataflowLabel) {
        this.dataflowLabel = dataflowLabel;
    }

    public ViewData getViewData() {
        return viewData;
    }

    public void setViewData(ViewData viewData) {
        this.viewData = viewData;
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter this model and its
     * hashCode.
     */
    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public Set<DataflowOptionModel> getOptions() {
        return options;
    }

    public void setOptions(Set<DataflowOptionModel> options) {
        this.options = options;
    }

    public List<InputModel> getInputs() {
        return inputs;
    }

    public void setInputs(List<InputModel> inputs) {
        this.inputs = inputs;
    }

    public List<OutputModel> getOutputs() {
        return outputs;
    }

    public void setOutputs(List<OutputModel> outputs) {
        this.outputs = outputs;
    }

    public Set<StageModel> getStages() {
        return stages;
    }

    public void setStages(Set<StageModel> stages) {
        this.stages = stages;
    }

    public Set<ChannelModel> getChannels() {
        return channels;
    }

    public void setChannels(Set<ChannelModel> channels) {
        this.channels = channels;
    }

    public Set<DataflowReportModel> getReports() {
        return reports;
    }

    public void setReports(Set<DataflowReportModel> reports) {
        this.reports = reports;
    }

    public List<NotificationModel> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<NotificationModel> notifications) {
        this.notifications = notifications;
    }

    public List<ServiceExposureModel> getServiceExposures() {
        return serviceExposures;
    }

    public void setServiceExposures(List<ServiceExposureModel> serviceExposures) {
        this.serviceExposures = serviceExposures;
    }

    public ReportConfigurationModel getReportConfiguration() {
        return reportConfiguration;
    }

    public void setReportConfiguration(ReportConfigurationModel reportConfiguration) {
        this.reportConfiguration = reportConfiguration;
    }

    /**
     * Two models are equal only when they have the very same class, an equal FlowModel part, and
     * all twenty fields declared here match.
     */
    @SuppressWarnings("DesignForExtension")
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact-class test means a subclass instance never equals a plain DataflowModel, which
        // keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Runs before the field checks, so a mismatch in the FlowModel part ends the test early.
        if (!super.equals(o)) {
            return false;
        }
        DataflowModel that = (DataflowModel) o;
        // type is compared by reference with ==; the rest go through Objects.equals, so two nulls
        // count as a match.
        return Objects.equals(name, that.name) &&
            type == that.type &&
            Objects.equals(lastModifiedBy, that.lastModifiedBy) &&
            Objects.equals(lastModifiedDate, that.lastModifiedDate) &&
            Objects.equals(icon, that.icon) &&
            Objects.equals(version, that.version) &&
            Objects.equals(vendor, that.vendor) &&
            Objects.equals(productGroup, that.productGroup) &&
            Objects.equals(dataflowLabel, that.dataflowLabel) &&
            Objects.equals(properties, that.properties) &&
            Objects.equals(options, that.options) &&
            Objects.equals(viewData, that.viewData) &&
            Objects.equals(channels, that.channels) &&
            Objects.equals(inputs, that.inputs) &&
            Objects.equals(outputs, that.outputs) &&
            Objects.equals(stages, that.stages) &&
            Objects.equals(reports, that.reports) &&
            Objects.equals(notifications, that.notifications) &&
            Objects.equals(serviceExposures, that.serviceExposures) &&
            Objects.equals(reportConfiguration, that.reportConfiguration);
    }

    @SuppressWarnings({ "DesignForExtension", "MethodCount", "NPathComplexity" })
    @Override
    public int hashCode() {

        // Combines the FlowModel hash with the same twenty fields that equals compares, so equal
        // models always hash alike. Editing any field, or the contents of any collection, changes
        // the result, which matters while the model sits in a hash-based set or map.
        return Objects.hash(super.hashCode(),
            name,
            type,
            lastModifiedBy,
            lastModifiedDate,
            icon,
            version,
            vendor,
            productGroup,
            dataflowLabel,
            properties,
            options,
            viewData,
            channels,
            inputs,
            outputs,
            stages,
            reports,
            notifications,
            serviceExposures,
            reportConfiguration
        );
    }

    @SuppressWarnings({ "DesignForExtension", "LineLength" })
    @Override
    public String toString() {
        // Prints this class's fields, then the FlowModel text after "} ". Collections print
        // through their own toString, so a large dataflow yields a long string.
        return "DataflowModel{" +
            "name='" + name + '\'' +
            ", type=" + type +
            ", lastModifiedBy='" + lastModifiedBy + '\'' +
            ", lastModifiedDate=" + lastModifiedDate +
            ", icon='" + icon + '\'' +
            ", version='" + version + '\'' +
            ", vendor='" + vendor + '\'' +
            ", productGroup='" + productGroup + '\'' +
            ", dataflowLabel='" + dataflowLabel + '\'' +
            ", properties=" + properties +
            ", options=" + options +
            ", viewData=" + viewData +
            ", channels=" + channels +
            ", inputs=" + inputs +
            ", outputs=" + outputs +
            ", stages=" + stages +
            ", reports=" + reports +
            ", notifications=" + notifications +
            ", serviceExposures=" + serviceExposures +
            ", reportConfiguration=" + reportConfiguration +
            "} " + super.toString();
    }
}
