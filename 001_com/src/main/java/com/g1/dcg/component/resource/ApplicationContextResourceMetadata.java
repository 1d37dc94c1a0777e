/*
 * Holds the name of an application-context resource on top of the shared resource metadata, and
 * prints that name together with the inherited display name, product, product group and module.
 */
package com.g1.dcg.component.resource;

public class ApplicationContextResourceMetadata extends ResourceMetadata {
  private String resourceName;

  public String getResourceName() {
    return resourceName;
  }

  public void setResourceName(String resourceName) {
    this.resourceName = resourceName;
  }

  @Override
  public String toString() {
    return "ApplicationContextResourceMetadata{" +
            "resourceName='" + resourceName + '\'' +
            ", displayName='" + getDisplayName() + '\'' +
            ", product='" + getProduct() + '\'' +
            ", productGroup='" + getProductGroup() + '\'' +
            ", moduleName='" + getModule() + '\'' +
            '}';
  }
}
