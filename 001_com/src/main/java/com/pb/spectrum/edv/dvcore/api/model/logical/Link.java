package com.pb.spectrum.edv.dvcore.api.model.logical;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A named link from a source entity to a target entity, with its own attributes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Link {

    private String name;
    /**
     * Both endpoints are full Entity objects that may carry their own attributes.
     */
    private Entity sourceEntity;
    private Entity targetEntity;
    /**
     * Starts empty, so a link read without attributes has an empty list rather than null.
     */
    private List<Attribute> attributes = new ArrayList<>();

    public String getName() {
        return name;
    }

    public Entity getSourceEntity() {
        return sourceEntity;
    }

    public Entity getTargetEntity() {
        return targetEntity;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }
}
