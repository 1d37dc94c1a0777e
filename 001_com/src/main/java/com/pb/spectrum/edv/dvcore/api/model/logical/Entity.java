/*
 * Filled by Jackson from JSON, which skips unknown keys. The attributes list starts empty, and the
 * getters return the live lists, not copies.
 */
package com.pb.spectrum.edv.dvcore.api.model.logical;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An entity of a logical model.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Entity {

    private String name;
    private List<Attribute> attributes = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }
}
