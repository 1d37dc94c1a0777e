package com.pb.spectrum.edv.dvcore.api.model.logical;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A typed attribute of a logical-model entity or link.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Attribute {

    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
