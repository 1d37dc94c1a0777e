/*
 * Describes one REST resource as a mutable bean: an HTTP method, the names of an input and an
 * output adapter, and a qualifier path. It can be built empty and filled through setters, or set
 * all at once by the four-argument constructor. Equality and hash cover all four values, so
 * resources can be compared and collected by value.
 */
package com.pb.spectrum.platform.server.common.api.flows.dataflow;

import java.util.Objects;

@SuppressWarnings("EqualsAndHashcode")
public class RESTResourceModel {
    private HTTPMethodModel httpMethod;
    private String inputAdapter;
    private String outputAdapter;
    private String qualifierPath;

    public RESTResourceModel() {
    }

    /**
     * Arguments are stored unchanged and unchecked; any may be null, and a null httpMethod simply
     * matches another null one in equals.
     */
    public RESTResourceModel(
        HTTPMethodModel httpMethod,
        String inputAdapter,
        String outputAdapter,
        String qualifierPath
    ) {
        this.httpMethod = httpMethod;
        this.inputAdapter = inputAdapter;
        this.outputAdapter = outputAdapter;
        this.qualifierPath = qualifierPath;
    }

    public HTTPMethodModel getHttpMethod() {
        return this.httpMethod;
    }

    public void setHttpMethod(HTTPMethodModel httpMethod) {
        this.httpMethod = httpMethod;
    }

    public String getInputAdapter() {
        return this.inputAdapter;
    }

    public void setInputAdapter(String inputAdapter) {
        this.inputAdapter = inputAdapter;
    }

    public String getOutputAdapter() {
        return this.outputAdapter;
    }

    public void setOutputAdapter(String outputAdapter) {
        this.outputAdapter = outputAdapter;
    }

    public String getQualifierPath() {
        return this.qualifierPath;
    }

    public void setQualifierPath(String qualifierPath) {
        this.qualifierPath = qualifierPath;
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
        RESTResourceModel that = (RESTResourceModel) o;
        // httpMethod is compared by reference with ==, the three strings with Objects.equals.
        return httpMethod == that.httpMethod &&
            Objects.equals(inputAdapter, that.inputAdapter) &&
            Objects.equals(outputAdapter, that.outputAdapter) &&
            Objects.equals(qualifierPath, that.qualifierPath);
    }

    @SuppressWarnings({ "DesignForExtension", "MethodCount", "NPathComplexity" })
    @Override
    public int hashCode() {

        // Hashes the four fields that equals checks, so equal resources always get equal hash
        // codes.
        return Objects.hash(httpMethod, inputAdapter, outputAdapter, qualifierPath);
    }

    @SuppressWarnings({ "DesignForExtension", "LineLength" })
    @Override
    public String toString() {
        // String fields are wrapped in quotes even when null, so a missing adapter shows as
        // inputAdapter='null'.
        return "RESTResourceModel{" +
            "httpMethod=" + httpMethod +
            ", inputAdapter='" + inputAdapter + '\'' +
            ", outputAdapter='" + outputAdapter + '\'' +
            ", qualifierPath='" + qualifierPath + '\'' +
            '}';
    }
}
