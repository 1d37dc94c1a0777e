/*
 * Plain mutable holder of four descriptive strings, which subclasses extend. Each field stays null
 * until its setter is called, and the setters accept null, so readers must allow for it.
 */
package com.g1.dcg.component.resource;

/**
 * What describes a registered resource: its display name, product, product group and module.
 */
public abstract class ResourceMetadata {
  private String displayName;
  private String product;
  private String productGroup;
  /**
   * Kept as a plain string; nothing here checks it against an existing module.
   */
  private String module;

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getProduct() {
    return product;
  }

  public void setProduct(String product) {
    this.product = product;
  }

  public String getProductGroup() {
    return productGroup;
  }

  public void setProductGroup(String productGroup) {
    this.productGroup = productGroup;
  }

  public String getModule() {
    return module;
  }

  public void setModule(String module) {
    this.module = module;
  }
}
