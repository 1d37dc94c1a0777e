/*
 * Jackson target for a resource exported by the metadata configuration service: a main resource
 * plus its dependent resources, each with a type, a name and content held as a JSON string.
 * HubModelCommands reads only resource.resourceContentAsJSON, to obtain the logical model.
 */
package com.pb.spectrum.graph.model;

import java.util.List;

public class MetaDataResource {

	private MetadataResourceInfo resource;
    private List<MetadataResourceInfo> dependentResources;

    /**
     * Describes one resource. resourceContentAsJSON carries the resource body as text that must be
     * parsed separately; importLogicalModel posts it unchanged.
     */
    public static class MetadataResourceInfo {
        private ResourceType resourceType;
        private String resourceName;
        private String resourceContentAsJSON;

        public String getResourceContentAsJSON() {
            return resourceContentAsJSON;
        }

        public void setResourceContentAsJSON(String resourceContentAsJSON) {
            this.resourceContentAsJSON = resourceContentAsJSON;
        }

        public String getResourceName() {
            return resourceName;
        }

        public void setResourceName(String resourceName) {
            this.resourceName = resourceName;
        }

        public ResourceType getResourceType() {
            return resourceType;
        }

        public void setResourceType(ResourceType resourceType) {
            this.resourceType = resourceType;
        }
    }

	public MetadataResourceInfo getResource() {
		return resource;
	}

	public void setResource(MetadataResourceInfo resource) {
		this.resource = resource;
	}

    public List<MetadataResourceInfo> getDependentResources() {
        return dependentResources;
    }

    public void setDependentResources(List<MetadataResourceInfo> dependentResources) {
        this.dependentResources = dependentResources;
    }

}
