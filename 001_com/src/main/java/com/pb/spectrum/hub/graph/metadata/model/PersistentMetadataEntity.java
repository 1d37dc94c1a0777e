/*
 * Holds one stored graph-metadata model: its key, graph name, linked logical model name and that
 * name's upper-case lookup key, a lock flag, a last-modified time, and lists of Entity and Link
 * records. The three-argument constructor turns a GraphMetadata into those lists through
 * convertGraphMetadataToPersistentMetadataEntity. That method first maps node and edge typed
 * properties by name, then creates an Entity per node type, then a Link per from/to pair of each
 * edge label, and last fills the entity attributes. Entities must exist before links, because each
 * link looks up its source and target entities by node type name. equals and hashCode compare the
 * lists without regard to their order.
 */
package com.pb.spectrum.hub.graph.metadata.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.pb.spectrum.api.persistence.Id;
import com.pb.spectrum.api.persistence.Index;
import com.pb.spectrum.api.persistence.Indexes;
import com.pb.spectrum.api.persistence.NodeEntity;
import com.pb.spectrum.api.persistence.Property;
import com.pb.spectrum.api.persistence.Relationship;
import com.pb.spectrum.hub.api.metadata.model.Attribute;
import com.pb.spectrum.hub.api.metadata.model.Entity;
import com.pb.spectrum.hub.api.metadata.model.Link;
import com.pb.spectrum.hub.api.metadata.model.MetadataEntity;
import com.pb.spectrum.hub.graph.exception.MetadataException;
import com.pb.spectrum.hub.graph.metadata.EdgeLabel;
import com.pb.spectrum.hub.graph.metadata.GraphMetadata;
import com.pb.spectrum.hub.graph.metadata.GraphMetadataHelper;
import com.pb.spectrum.hub.graph.metadata.GraphProperty;
import com.pb.spectrum.hub.graph.metadata.GraphVirtualProperty;
import com.pb.spectrum.hub.graph.metadata.NodeType;
import com.pb.spectrum.hub.graph.metadata.PersistentMetadataEntitySummary;
import com.pb.spectrum.hub.graph.metadata.RelationshipNodesType;
import com.pb.spectrum.hub.graph.metadata.TypedGraphProperty;
import com.pb.spectrum.hub.graph.metadata.VirtualEdgeLabel;
import com.pb.spectrum.hub.graph.metadata.VirtualNodeType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Model a PersistentMetadataEntity
 *
 * PersistentMetadataEntity has
 * - a modelKey to associate to graphMetadata
 * - a friendly name (the graph name)
 * - a logical model name that this graph represents
 * - a last update
 * - an isLocked
 * - a list of entities
 * - a list of links
 */
@NodeEntity( name = "PersistentMetadataEntity" )
@Indexes({
        @Index( fields = "modelKey" ),
        @Index( fields = "linkedLogicalModelName" ),
        @Index( fields = "graphName")
})
@XmlType(name="PersistentMetadataEntity")
public class PersistentMetadataEntity implements Serializable {

    public static final String METADATA = "metadata";
    private static final Log log = LogFactory.getLog(PersistentMetadataEntity.class);
    private static final long serialVersionUID = 1L;

    /**
     * Unique identifier.
     */
    @Id
    private String modelKey;

    // Kept in the graph store under the property name "name", not "graphName"; the constructor
    // also uses this value as the prefix of every entity and link key.
    @Property(name="name")
    private String graphName;

    /**
     * represents a logical model name
     */
    @Property
    private String linkedLogicalModelName;


    /**
     * pre-computed linkedLogicalModelName to uppercase
     */
    @Property
    @JsonIgnore
    private String linkedLogicalModelNameKey;


    /**
     * Entities of the graph
     */
    @Relationship(type = "entities")
    private List<Entity> entities;

    /**
     * Links between entities of the graph
     */
    @Relationship(type = "links")
    private List<Link> links;


    /**
     * when the entity was last modified/updated
     */
    @Property
    private java.util.Date lastModifiedDateTime;


    /**
     * true if locked for updates. false otherwise.
     */
    @Property
    private boolean isLocked;

    // Leaves modelKey, both names and the date null and isLocked false, with two empty mutable
    // lists, so entities and links are not null after this constructor.
    public PersistentMetadataEntity() {
        entities = new ArrayList<>();
        links = new ArrayList<>();
    }

    public PersistentMetadataEntity(String graphName, MetadataEntity metadataEntity) {
        // Passes null as the logical model name, so linkedLogicalModelNameKey stays null;
        // metadataEntity must not be null because getGraphMetadata is called on it.
        this(graphName, metadataEntity.getGraphMetadata(), null);
    }

    public PersistentMetadataEntity(String graphName, MetadataEntity metadataEntity, String linkedLogicalModelName) {
        this(graphName, metadataEntity.getGraphMetadata(), linkedLogicalModelName);
    }

    // modelKey is not set here and stays null until setModelKey is called; a null graphMetadata
    // gives an object with empty lists and no conversion.
    public PersistentMetadataEntity(String graphName, GraphMetadata graphMetadata, String linkedLogicalModelName) {
        this.graphName = graphName;
        this.linkedLogicalModelName = linkedLogicalModelName;
        // The upper-case key is set only for a non-empty name, e.g. "sales" gives "SALES"; null or
        // "" leaves the key null.
        if (linkedLogicalModelName != null && !linkedLogicalModelName.isEmpty()) {
            this.linkedLogicalModelNameKey = linkedLogicalModelName.toUpperCase();
        }

        // The lists must exist before conversion, because
        // convertGraphMetadataToPersistentMetadataEntity appends to the lists it is given rather
        // than creating new ones.
        entities = new ArrayList<>();
        links = new ArrayList<>();
        if (graphMetadata != null) {
            convertGraphMetadataToPersistentMetadataEntity(graphMetadata, graphName, entities, links);
        }
    }



    /**
     * Get primary key
     * @return key
     */
    public String getModelKey() {
        return modelKey;
    }

    /**
     * Set primary key.
     * @param key new primary key
     */
    public void setModelKey(String key) {
        this.modelKey = key;
    }

    public String getLinkedLogicalModelName() {
        return linkedLogicalModelName;
    }

    // Changes only this name; linkedLogicalModelNameKey is not recomputed, so a caller who renames
    // must also call setLinkedLogicalModelNameKey to keep the two in step.
    public void setLinkedLogicalModelName(String linkedLogicalModelName) {
        this.linkedLogicalModelName = linkedLogicalModelName;
    }

    public String getLinkedLogicalModelNameKey() {
        return linkedLogicalModelNameKey;
    }

    public void setLinkedLogicalModelNameKey(String linkedLogicalModelNameKey) {
        this.linkedLogicalModelNameKey = linkedLogicalModelNameKey;
    }

    public String getGraphName() {
        return graphName;
    }

    public void setGraphName(String graphName) {
        this.graphName = graphName;
    }

    // Returns the live list, so a caller's changes alter this object and its equals and hashCode
    // results.
    public List<Entity> getEntities() {
        return entities;
    }

    // Stores the given reference as it is, without copying.
    public void setEntities(List<Entity> entities) {
        this.entities = entities;
    }

    // Linear scan that returns the first entity whose name equals the argument, case-sensitively,
    // or null when none matches, which includes a null argument.
    public Entity getEntityByName(String name){
        for(Entity entity : entities){
            if(entity.getName().equals(name)){
                return entity;
            }
        }
        return null;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) { this.links = links; }

    public java.util.Date getLastModifiedDateTime() {
        return lastModifiedDateTime;
    }

    public void setLastModifiedDateTime(java.util.Date lastModifiedDateTime) {
        this.lastModifiedDateTime = lastModifiedDateTime;
    }

    public boolean isLocked() { return isLocked; }

    public void setIsLocked(boolean isLocked) { this.isLocked = isLocked; }

    // Builds a new summary on each call from the four scalar fields only; modelKey, entities and
    // links are not part of it.
    public PersistentMetadataEntitySummary getEntitySummary() {
        return new PersistentMetadataEntitySummary(graphName, linkedLogicalModelName, lastModifiedDateTime, isLocked);
    }

    // Appends to the given lists and never clears them, so lists that already hold data gain a
    // second set. The graphName argument, not the field, is used for keys and attributes. Throws
    // RuntimeException when an edge names a from or to type that is not among the node types.
    public void convertGraphMetadataToPersistentMetadataEntity( GraphMetadata graphMetadata,
                                                                final String graphName,
                                                                List<Entity> entities,  // output list
                                                                List<Link> links // output list
    )
    {
        // Node type name to its Entity, used by all later passes; if two node types share a name,
        // both entities are added to the list but the map keeps the later one, so links and
        // attributes attach only to it.
        HashMap<String,  Entity> entityHash = new HashMap<>();
        HashMap<String, Link> linkHash = new HashMap<>();
        // Typed properties are keyed by name so that the plain GraphProperty entries on node types
        // and edge labels can be given their type, and for nodes their index type.
        HashMap<String, TypedGraphProperty> nodeAttributeHash = new HashMap<>();
        HashMap<String, TypedGraphProperty> linkAttributeHash = new HashMap<>();

        if (graphMetadata.getNodeProperties() != null) {
            for (TypedGraphProperty tgp : graphMetadata.getNodeProperties())
                nodeAttributeHash.put(tgp.getName(), tgp);
        }

        if (graphMetadata.getEdgeProperties() != null) {
            for (TypedGraphProperty tgp : graphMetadata.getEdgeProperties())
                linkAttributeHash.put(tgp.getName(), tgp);
        }

        // nodetypes, need only create headers
        if (graphMetadata.getNodeTypes() != null) {
            for (NodeType nt : graphMetadata.getNodeTypes()) {
                Entity e = new Entity();
                entityHash.put(nt.getType(), e);
                // This empty list is a placeholder; the attribute pass below replaces it.
                e.setAttributes(new ArrayList<>());
                // Entity keys are graphName.type, e.g. graph "G" and type "Person" give
                // "G.Person".
                e.setEntityKey(String.format("%s.%s", graphName, nt.getType()));
                e.setName(nt.getType());
                e.setDisplayOptions(GraphMetadataHelper.getDisplayOptions(nt));

                entities.add(e);
            }
        }


        //since nodes are not tied to relationships. first generate the relationship, then
        // after go and do the attributes
        if (graphMetadata.getEdgeLabels() != null) {
            for (EdgeLabel elabel : graphMetadata.getEdgeLabels()) {

                if( elabel.getNodesTypes() != null){

                    // Each from/to pair of a label yields its own Link, so a label "OWNS" with
                    // pairs Person to Car and Company to Car gives two links both named OWNS but
                    // with different keys.
                    for(  RelationshipNodesType rnt : elabel.getNodesTypes() ) {
                        final Entity efrom = entityHash.get(rnt.getFromType());
                        final Entity eto = entityHash.get(rnt.getToType());
                        // Both ends must be among the declared node types; otherwise conversion
                        // stops with a RuntimeException, and the output lists keep whatever was
                        // already appended.
                        if(efrom == null || eto == null){
                            throw new RuntimeException("expected to and from node types");
                        }

                        Link link = new Link();
                        linkHash.put(elabel.getLabel(),link);
                        link.setName(elabel.getLabel());
                        link.setSourceEntity(efrom);
                        link.setTargetEntity(eto);
                        // e.g. graph "G", source Person, target Car and label "OWNS" give
                        // "G.Person.Car.OWNS".
                        link.setLinkKey( String.format("%s.%s.%s.%s", graphName, efrom.getName(), eto.getName(), elabel.getLabel()));
                        setVirtualProperties( elabel, link );


                        final Collection<GraphProperty> relProperties = elabel.getProperties();
                        // For a label with no properties, setAttributes is never called on the
                        // link; only a non-empty collection gets a new attribute list.
                        if (relProperties != null && !relProperties.isEmpty()){
                            final List<Attribute> attributes = new ArrayList<>();
                            relProperties.forEach( (graphProperty) -> {
                                final String graphPropertyName = graphProperty.getName();
                                final TypedGraphProperty typedGraphProperty = linkAttributeHash.get(graphPropertyName);
                                // The type comes from the edge-property map, and the last argument
                                // is the edge label where node attributes pass the node type; each
                                // Link built from the same label gets its own list of fresh
                                // attributes.
                                final Attribute attribute = new Attribute(graphPropertyName
                                        , typedGraphProperty.getType()
                                        , graphName, elabel.getLabel());

                                attribute.setIsLinkAttribute(Boolean.TRUE);
                                attributes.add(attribute);
                            });
                            link.setAttributes(attributes);
                        }

                        links.add(link);

                    }

                }

            }
        }

        // process attributes of nodetypes
        if (graphMetadata.getNodeTypes() != null) {
            // Second pass over node types: the Entity is fetched from the map, so virtual settings
            // and attributes land on the same object that the links already point to.
            for (NodeType nt : graphMetadata.getNodeTypes()) {
                Entity e = entityHash.get(nt.getType());
                setVirtualProperties(nt, e);
                // Replaces the list made in the first pass, so the entity ends with just the
                // attributes from its node type's properties.
                e.setAttributes(new ArrayList<>());
                if (nt.getProperties() != null) {
                    for (GraphProperty gp : nt.getProperties()) {
                        TypedGraphProperty tgp = nodeAttributeHash.get(gp.getName());
                        Attribute a = new Attribute(gp.getName(), tgp.getType(), graphName, nt.getType());
                        // Only node attributes get an index type here; the link attributes built
                        // above set none.
                        a.setIndexType(tgp.getIndexType());
                        a.setIsLinkAttribute(false);
                        e.getAttributes().add(a);
                    }
                }
            }
        }


    } // end of convertGraphMetadataToPersistentMetadataEntity()

    // Acts only on VirtualNodeType instances; any other node type leaves the entity unchanged.
    // _stp_virtual must read "true" in any letter case, or a MetadataException is thrown;
    // datasource, table and primary key values are copied onto the entity, and other names are
    // ignored.
    private void setVirtualProperties(NodeType nt, Entity e) {
        if (nt instanceof VirtualNodeType) {
            e.setIsVirtual(true);
            final Collection<GraphVirtualProperty> virtualProperties = nt.getVirtualProperties();
            virtualProperties.forEach((graphVirtualProperty) -> {
                final String virtualPropertyValue = graphVirtualProperty.getValue();
                final String virtualPropertyName = graphVirtualProperty.getName();
                if (virtualPropertyName.equals("_stp_virtual")) {
                    if (!virtualPropertyValue.equalsIgnoreCase("true")) {
                        throw new MetadataException("Virtual Entity has invalid virtual property:" + graphVirtualProperty.toString());
                    }
                } else if (virtualPropertyName.equals("_stp_virtual_datasource")) {
                    e.setVirtualDatasource(virtualPropertyValue);
                } else if (virtualPropertyName.equals("_stp_virtual_table")) {
                    e.setVirtualTable(virtualPropertyValue);
                } else if (virtualPropertyName.equals("_stp_virtual_primarykey")) {
                    e.setVirtualPrimarykey(virtualPropertyValue);
                }
            });
        }
    }

    // Same scheme as the node version, with the four entity and edge source and target id
    // properties also copied onto the link; a plain EdgeLabel leaves the link untouched.
    private void setVirtualProperties(EdgeLabel edgeLabel, Link link) {
        if (edgeLabel instanceof VirtualEdgeLabel) {
            link.setIsVirtual(true);
            final Collection<GraphVirtualProperty> virtualProperties = edgeLabel.getVirtualProperties();
            virtualProperties.forEach((graphVirtualProperty) -> {
                final String virtualPropertyValue = graphVirtualProperty.getValue();
                final String virtualPropertyName = graphVirtualProperty.getName();

                if (virtualPropertyName.equals("_stp_virtual")) {
                    if (!virtualPropertyValue.equalsIgnoreCase("true")) {
                        throw new MetadataException("Virtual Entity has invalid virtual property:" + graphVirtualProperty.toString());
                    }
                } else if (virtualPropertyName.equals("_stp_virtual_datasource")) {
                    link.setVirtualDatasource(virtualPropertyValue);
                } else if (virtualPropertyName.equals("_stp_virtual_table")) {
                    link.setVirtualTable(virtualPropertyValue);
                } else if (virtualPropertyName.equals("_stp_virtual_entity_source_id")) {
                    link.setVirtual_rel_entity_source_id(virtualPropertyValue);
                } else if (virtualPropertyName.equals("_stp_virtual_entity_target_id")) {
                    link.setVirtual_rel_entity_target_id(virtualPropertyValue);
                } else if (virtualPropertyName.equals("_stp_virtual_edge_source_id")) {
                    link.setVirtual_rel_edge_source_id(virtualPropertyValue);
                } else if (virtualPropertyName.equals("_stp_virtual_edge_target_id")) {
                    link.setVirtual_rel_edge_target_id(virtualPropertyValue);
                }
            });
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared rather than using instanceof, so a subclass instance never equals a
        // base-class instance.
        if (o == null || getClass() != o.getClass()) return false;
        PersistentMetadataEntity that = (PersistentMetadataEntity) o;
        // lastModifiedDateTime and linkedLogicalModelNameKey are not compared, so copies saved at
        // different times can still be equal. A mismatch here does not return at once: the lists
        // are still compared, and the false result is returned at the end.
        boolean isEqual = Objects.equals(isLocked, that.isLocked) &&
                Objects.equals(modelKey, that.modelKey) &&
                Objects.equals(graphName, that.graphName) &&
                Objects.equals(linkedLogicalModelName, that.linkedLogicalModelName);

        List<Entity> entities = new ArrayList<>(this.getEntities());
        List<Entity> otherEntities = new ArrayList<>(that.getEntities());
        // Different sizes end the check before any sorting is done.
        if (entities.size() != otherEntities.size()) {
            return false;
        } else {
            // Copies of both lists are sorted, so equals leaves the stored order alone. Entity must
            // be Comparable. The pairwise check after it assumes that equal entities sort to the
            // same position.
            Collections.sort(entities);
            Collections.sort(otherEntities);

            // After sorting, the i-th entity of each copy is compared; the first unequal pair is
            // logged at debug level and returns false.
            int i = 0;
            for (Entity entity : entities) {
                Entity otherEntity = otherEntities.get(i++);
                if (!otherEntity.equals(entity)) {
                    isEqual = false; // Entity are not equal!
                    log.debug("Entity not equal:" +  entity.toString() + ", " +otherEntity.toString());
                    return isEqual;
                }
            }
        }


        List<Link> links = new ArrayList<>(this.getLinks());
        List<Link> otherlinks = new ArrayList<>(that.getLinks());

        if (links.size() != otherlinks.size()) {
            return false; // Relationship size are not equal!
        } else {
            // Like the entity check, this sorts copies of both link lists.
            Collections.sort(links);
            Collections.sort(otherlinks);
            int j = 0;

            // Same pairwise walk as for entities, logging the first unequal pair of links at debug
            // level.
            for (Link link : links) {
                Link otherlink = otherlinks.get(j++);
                if (!otherlink.equals(link)) {
                    isEqual = false; // Relationship are not equal!
                    log.debug("Relationship not equal:" +  link.toString() + ", " +otherlink.toString());
                    return isEqual;

                }
            }
        }


        // Reached only when both lists match pairwise, so the result is then decided by the scalar
        // fields alone.
        return isEqual;
    }

    // Uses the same fields equals compares, leaving out the date and the upper-case key, so equal
    // objects get equal hashes as long as Entity and Link hash consistently with their own equals.
    @Override
    public int hashCode() {
        // The lists are hashed as sets, so the hash ignores their order as equals does.
        return Objects.hash(modelKey, graphName, linkedLogicalModelName, new HashSet<>(entities), new HashSet<>(links), isLocked);
    }
}
