/*
 * Root of a logical model read by Jackson. Both lists start empty, so JSON without entities or
 * links still yields empty lists; the getters return the live lists, so changes to them alter the
 * model.
 */
package com.pb.spectrum.edv.dvcore.api.model.logical;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A logical model: entities with attributes, and links between entities.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LogicalModel {

    private List<Entity> entities = new ArrayList<>();
    private List<Link> links = new ArrayList<>();

    public List<Entity> getEntities() {
        return entities;
    }

    public List<Link> getLinks() {
        return links;
    }
}
