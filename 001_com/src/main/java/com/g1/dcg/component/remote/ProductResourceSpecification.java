/*
 * Holds the settings for one product resource: name and label, a singleton flag, an
 * active-instance limit, memory bounds, VM argument text, a reply timeout, and seven string maps
 * of properties and environment variables. Those maps are split into general, Windows and Unix
 * sets. Every value is set through a plain setter with no checks, so nulls, negatives or a minimum
 * above the maximum are stored as given. Equality and hashing cover every field.
 */
package com.g1.dcg.component.remote;

import java.util.Map;
import java.util.Objects;

public class ProductResourceSpecification {
    private String name;
    private String label;
    /**
     * singleton stays false until setSingleton is called.
     */
    private boolean singleton = false;
    /**
     * maxActive defaults to 4 when never set; the setter accepts any int, zero and negatives
     * included.
     */
    private int maxActive = 4;
    /**
     * Both memory bounds default to 0 and are stored independently; nothing here keeps the minimum
     * at or below the maximum.
     */
    private int minimumMemory;
    private int maximumMemory;
    /**
     * vmargs is kept as a single string, not split into separate arguments, and is null until set.
     */
    private String vmargs;
    /**
     * Every map field starts null, so a caller reading one before it is set must handle null.
     */
    private Map<String, String> properties;
    private Map<String, String> javaProperties;
    /**
     * Windows and Unix maps are kept apart from the general ones; this class never merges them, so
     * choosing or combining is up to whoever reads them.
     */
    private Map<String, String> windowsJavaProperties;
    private Map<String, String> unixJavaProperties;
    private Map<String, String> environmentVariables;
    private Map<String, String> windowsEnvironmentVariables;
    private Map<String, String> unixEnvironmentVariables;
    /**
     * Starts at -1, the same value as DEFAULT_REPLY_TIMEOUT, so a fresh instance reports the
     * default timeout.
     */
    private int replyTimeout = -1;
    public static final int DEFAULT_REPLY_TIMEOUT = -1;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSingleton() {
        return singleton;
    }

    public void setSingleton(boolean singleton) {
        this.singleton = singleton;
    }

    public int getMaxActive() {
        return maxActive;
    }

    public void setMaxActive(int maxActive) {
        this.maxActive = maxActive;
    }

    public int getMinimumMemory() {
        return minimumMemory;
    }

    public void setMinimumMemory(int minimumMemory) {
        this.minimumMemory = minimumMemory;
    }

    public int getMaximumMemory() {
        return maximumMemory;
    }

    public void setMaximumMemory(int maximumMemory) {
        this.maximumMemory = maximumMemory;
    }

    public String getVmargs() {
        return vmargs;
    }

    public void setVmargs(String vmargs) {
        this.vmargs = vmargs;
    }

    /**
     * Returns the stored map itself, so changes made through it change this specification.
     */
    public Map<String, String> getProperties() {
        return properties;
    }

    /**
     * Stores the caller's map reference rather than a copy, so later changes to that map show up
     * here and in equals and hashCode.
     */
    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public Map<String, String> getJavaProperties() {
        return javaProperties;
    }

    public void setJavaProperties(Map<String, String> javaProperties) {
        this.javaProperties = javaProperties;
    }

    public Map<String, String> getWindowsJavaProperties() {
        return windowsJavaProperties;
    }

    public void setWindowsJavaProperties(Map<String, String> windowsJavaProperties) {
        this.windowsJavaProperties = windowsJavaProperties;
    }

    public Map<String, String> getUnixJavaProperties() {
        return unixJavaProperties;
    }

    public void setUnixJavaProperties(Map<String, String> unixJavaProperties) {
        this.unixJavaProperties = unixJavaProperties;
    }

    public Map<String, String> getEnvironmentVariables() {
        return environmentVariables;
    }

    public void setEnvironmentVariables(Map<String, String> environmentVariables) {
        this.environmentVariables = environmentVariables;
    }

    public Map<String, String> getWindowsEnvironmentVariables() {
        return windowsEnvironmentVariables;
    }

    public void setWindowsEnvironmentVariables(Map<String, String> windowsEnvironmentVariables) {
        this.windowsEnvironmentVariables = windowsEnvironmentVariables;
    }

    public Map<String, String> getUnixEnvironmentVariables() {
        return unixEnvironmentVariables;
    }

    public void setUnixEnvironmentVariables(Map<String, String> unixEnvironmentVariables) {
        this.unixEnvironmentVariables = unixEnvironmentVariables;
    }

    public int getReplyTimeout() {
        return replyTimeout;
    }

    /**
     * Any int is stored; -1 matches DEFAULT_REPLY_TIMEOUT.
     */
    public void setReplyTimeout(int replyTimeout) {
        this.replyTimeout = replyTimeout;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test means a subclass instance is never equal to a plain instance.
        if (o == null || getClass() != o.getClass()) return false;
        ProductResourceSpecification that = (ProductResourceSpecification) o;
        // Primitives are compared with == first, then objects with Objects.equals, which treats
        // two nulls as equal and compares maps by their entries.
        return singleton == that.singleton &&
                maxActive == that.maxActive &&
                minimumMemory == that.minimumMemory &&
                maximumMemory == that.maximumMemory &&
                replyTimeout == that.replyTimeout &&
                Objects.equals(name, that.name) &&
                Objects.equals(label, that.label) &&
                Objects.equals(vmargs, that.vmargs) &&
                Objects.equals(properties, that.properties) &&
                Objects.equals(javaProperties, that.javaProperties) &&
                Objects.equals(windowsJavaProperties, that.windowsJavaProperties) &&
                Objects.equals(unixJavaProperties, that.unixJavaProperties) &&
                Objects.equals(environmentVariables, that.environmentVariables) &&
                Objects.equals(windowsEnvironmentVariables, that.windowsEnvironmentVariables) &&
                Objects.equals(unixEnvironmentVariables, that.unixEnvironmentVariables);
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields equals compares, so equal specifications hash alike; a null
        // field contributes 0.
        return Objects.hash(name, label, singleton, maxActive, minimumMemory, maximumMemory, vmargs, properties, javaProperties, windowsJavaProperties, unixJavaProperties, environmentVariables, windowsEnvironmentVariables, unixEnvironmentVariables, replyTimeout);
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so an empty name shows as '' and a null one as
        // 'null'; maps print through their own toString.
        return "ProductResourceSpecification{" +
                "name='" + name + '\'' +
                ", label='" + label + '\'' +
                ", singleton=" + singleton +
                ", maxActive=" + maxActive +
                ", minimumMemory=" + minimumMemory +
                ", maximumMemory=" + maximumMemory +
                ", vmargs='" + vmargs + '\'' +
                ", properties=" + properties +
                ", javaProperties=" + javaProperties +
                ", windowsJavaProperties=" + windowsJavaProperties +
                ", unixJavaProperties=" + unixJavaProperties +
                ", environmentVariables=" + environmentVariables +
                ", windowsEnvironmentVariables=" + windowsEnvironmentVariables +
                ", unixEnvironmentVariables=" + unixEnvironmentVariables +
                ", replyTimeout=" + replyTimeout +
                '}';
    }
}
