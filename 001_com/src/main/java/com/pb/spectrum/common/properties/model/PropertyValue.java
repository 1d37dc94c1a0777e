package com.pb.spectrum.common.properties.model;

/**
 * The value of a property; its text is its toString().
 */
public abstract class PropertyValue {
}
