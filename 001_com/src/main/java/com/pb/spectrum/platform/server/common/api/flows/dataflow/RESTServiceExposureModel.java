/*
 * Extends ServiceExposureModel with a base path and a collection of REST resources. New instances
 * start with base path "/" and an empty, mutable ArrayList of resources.
 */
package com.pb.spectrum.platform.server.common.api.flows.dataflow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

public class RESTServiceExposureModel extends ServiceExposureModel {
    private String basePath = "/";
    /**
     * An ArrayList compares in order and only to another List, so resources [a, b] and [b, a] make
     * two exposures unequal.
     */
    private Collection<RESTResourceModel> resources = new ArrayList<>();

    public RESTServiceExposureModel() {
    }

    public RESTServiceExposureModel(
        String basePath,
        Collection<RESTResourceModel> resources
    ) {
        // Stores both arguments as given; a null basePath replaces the "/" default, and the
        // caller's collection is kept by reference.
        this.basePath = basePath;
        this.resources = resources;
    }

    public String getBasePath() {
        return this.basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public Collection<RESTResourceModel> getResources() {
        return this.resources;
    }

    public void setResources(Collection<RESTResourceModel> resources) {
        this.resources = resources;
    }

    @SuppressWarnings("DesignForExtension")
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        RESTServiceExposureModel that = (RESTServiceExposureModel) o;
        // Compares basePath and resources null-safely, after the exact-class test has ruled out
        // other types.
        return Objects.equals(basePath, that.basePath) &&
            Objects.equals(resources, that.resources);
    }

    @SuppressWarnings("DesignForExtension")
    @Override
    public int hashCode() {

        return Objects.hash(basePath, resources);
    }

    @SuppressWarnings("DesignForExtension")
    @Override
    public String toString() {
        // Prints the base path and resources, then the ServiceExposureModel text after "} ".
        return "RESTServiceExposureModel{" +
            "basePath='" + basePath + '\'' +
            ", resources=" + resources +
            "} " + super.toString();
    }
}
