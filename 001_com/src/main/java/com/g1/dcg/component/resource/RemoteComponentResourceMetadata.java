/*
 * Describes a remote component by its class, name and thread-safety flag. It resolves the module
 * from the inherited value first, and otherwise from the class's RemoteComponent annotation.
 */
package com.g1.dcg.component.resource;

import com.g1.dcg.component.remote.RemoteComponent;

public class RemoteComponentResourceMetadata extends ResourceMetadata {

  private Class<?> componentClass;
  private String name;
  /**
   * A boxed Boolean, so it stays null until set, and isThreadsafe returns that null.
   */
  private Boolean threadsafe;

  public void setComponentClass(Class<?> componentClass) {
    this.componentClass = componentClass;
  }

  public Class<?> getComponentClass() {
    return componentClass;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Boolean isThreadsafe() {
    return threadsafe;
  }

  public void setThreadsafe(Boolean threadsafe) {
    this.threadsafe = threadsafe;
  }

  @Override
  public  String getModule() {
    // An explicitly set module wins. The annotation is read only when none was set, and this needs
    // componentClass to be non-null. If the class has no annotation, the result stays null.
    String module = super.getModule();
    if (module == null) {
      RemoteComponent rc = componentClass.getAnnotation(RemoteComponent.class);
      if (rc != null) {
        module = rc.module();
      }
    }
    return module;
  }

  @Override
  public String toString() {
    return "RemoteComponentResourceMetadata{" +
            "componentClass=" + componentClass +
            ", product='" + getProduct() + '\'' +
            ", productGroup='" + getProductGroup() + '\'' +
            '}';
  }
}
