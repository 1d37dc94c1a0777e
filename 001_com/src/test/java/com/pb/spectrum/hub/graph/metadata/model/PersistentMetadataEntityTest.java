/*
 * Tests how PersistentMetadataEntity turns GraphMetadata into entities, links and attributes, and
 * how GraphMetadataHelper converts display options. It also checks that entity, link and
 * whole-metadata equality ignores attribute and entity order without reordering the lists. A last
 * test covers job action names and the mappers from ObjectMapperFactory. The helpers properties
 * and metadata build the shared fixtures: metadata always adds one string node property, one int
 * edge property and a LIVES_IN edge label from Person to City, whatever node types it is given.
 */
package com.pb.spectrum.hub.graph.metadata.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.hub.api.metadata.model.AbstractEntity;
import com.pb.spectrum.hub.api.metadata.model.Attribute;
import com.pb.spectrum.hub.api.metadata.model.Entity;
import com.pb.spectrum.hub.api.metadata.model.Link;
import com.pb.spectrum.hub.graph.exception.MetadataException;
import com.pb.spectrum.hub.graph.job.GraphJobStatus;
import com.pb.spectrum.hub.graph.metadata.EdgeLabel;
import com.pb.spectrum.hub.graph.metadata.GraphMetadata;
import com.pb.spectrum.hub.graph.metadata.GraphMetadataHelper;
import com.pb.spectrum.hub.graph.metadata.GraphProperty;
import com.pb.spectrum.hub.graph.metadata.GraphVirtualProperty;
import com.pb.spectrum.hub.graph.metadata.NodeType;
import com.pb.spectrum.hub.graph.metadata.PropertyIndexType;
import com.pb.spectrum.hub.graph.metadata.RelationshipNodesType;
import com.pb.spectrum.hub.graph.metadata.TypedGraphProperty;
import com.pb.spectrum.hub.graph.metadata.VirtualNodeType;

import util.ObjectMapperFactory;

public class PersistentMetadataEntityTest {

    /**
     * Builds GraphProperty objects that carry only a name; calling it with no names gives an empty
     * collection, as the virtual-type test does for City.
     */
    private static Collection<GraphProperty> properties(String... names) {
        Collection<GraphProperty> properties = new ArrayList<>();
        for (String name : names) {
            GraphProperty property = new GraphProperty();
            property.setName(name);
            properties.add(property);
        }
        return properties;
    }

    private static GraphMetadata metadata(NodeType... nodeTypes) {
        GraphMetadata metadata = new GraphMetadata();
        // These typed property lists supply the types: the first test expects the Person attribute
        // name to take type string and the EXACT index from here, and the link attribute since to
        // take int.
        metadata.setNodeProperties(Arrays.asList(new TypedGraphProperty("name", 3, "string", PropertyIndexType.EXACT)));
        metadata.setEdgeProperties(Arrays.asList(new TypedGraphProperty("since", 1, "int", null)));
        metadata.setNodeTypes(Arrays.asList(nodeTypes));
        // This label, with its single Person-to-City relationship, is the one link the first test
        // reads back.
        metadata.setEdgeLabels(Arrays.asList(new EdgeLabel(1, "LIVES_IN", properties("since"),
                Arrays.asList(new RelationshipNodesType("Person", "City", 1)), null)));
        return metadata;
    }

    @Test
    public void metadataBecomesEntitiesLinksAndAttributes() {
        // Person gets extra data built from a display-options string so the entity can report it
        // back; City passes null extra data and is expected to have no display options.
        NodeType person = new NodeType(2, "Person", properties("name"), GraphMetadataHelper.getNodeExtraData(";Shapes/Circle;"));
        NodeType city = new NodeType(1, "City", properties("name"), null);

        // The arguments are the graph name, the metadata and a logical model name, which the
        // summary later reports as the linked model.
        PersistentMetadataEntity entity = new PersistentMetadataEntity("g", metadata(person, city), "people");

        Entity personEntity = entity.getEntityByName("Person");
        // Entity keys join the graph name and type name with a dot; the link key below appends
        // target entity and label, giving g.Person.City.LIVES_IN.
        assertEquals("g.Person", personEntity.getEntityKey());
        assertEquals(";Shapes/Circle;", personEntity.getDisplayOptions());
        assertNull(entity.getEntityByName("City").getDisplayOptions());
        Attribute name = personEntity.getAttributes().get(0);
        assertEquals("string", name.getType());
        assertEquals(PropertyIndexType.EXACT, name.getIndexType());

        Link link = entity.getLinks().get(0);
        assertEquals("g.Person.City.LIVES_IN", link.getLinkKey());
        assertEquals("City", link.getTargetEntityName());
        assertTrue(link.getAttributes().get(0).isLinkAttribute());
        assertEquals("int", link.getAttributes().get(0).getType());

        // Two node types give exactly two entities.
        assertEquals(2, entity.getEntities().size());
        assertEquals("g", entity.getEntitySummary().getGraphName());
        assertEquals("people", entity.getEntitySummary().getLinkedLogicalModelName());
    }

    @Test
    public void aVirtualTypeMustBeMarkedTrue() {
        // A virtual node type carries marker virtual properties; here the _stp_virtual marker
        // holds no.
        GraphVirtualProperty marker = new GraphVirtualProperty();
        marker.setName("_stp_virtual");
        marker.setValue("no");
        NodeType person = new VirtualNodeType(2, "Person", properties("name"), null, Collections.singletonList(marker));
        try {
            new PersistentMetadataEntity("g", metadata(person, new NodeType(1, "City", properties(), null)), null);
            // Reaching this line would mean the constructor accepted the marker value no.
            fail();
        } catch (MetadataException e) {
            // The message names the offending property and its value in name=value form.
            assertEquals("Virtual Entity has invalid virtual property:_stp_virtual=no", e.getMessage());
        }
    }

    @Test
    public void nodeStylesConvertBothWays() {
        Map<String, Object> extraData = GraphMetadataHelper.getNodeExtraData(";Shapes/Circle;");
        // getNodeExtraData stores the style as XML under NODE_STYLE_SETTINGS; for a shape option
        // the XML holds a Style element of Shape and the circle name.
        String xml = (String) extraData.get(GraphMetadataHelper.NODE_STYLE_SETTINGS);
        assertTrue(xml.contains("<Style>Shape</Style>"));
        assertTrue(xml.contains("Circle</"));

        // An image-style option such as People/schoolboy is expected to come back as the same
        // display-options string.
        NodeType image = new NodeType(0, "Person", properties(), GraphMetadataHelper.getNodeExtraData(";People/schoolboy;"));
        assertEquals(";People/schoolboy;", GraphMetadataHelper.getDisplayOptions(image));
        // From the logical-model form the test expects only ;Shapes/Circle; to remain, with the
        // leading Shapes and the trailing x dropped.
        assertEquals(";Shapes/Circle;", GraphMetadataHelper.getDisplayOptionsFromLM("Shapes;Shapes/Circle;x"));
        // A shape path with no shape name after the slash yields no display options at all.
        NodeType noShape = new NodeType(0, "Person", properties(), GraphMetadataHelper.getNodeExtraData(";Shapes/;"));
        assertNull(GraphMetadataHelper.getDisplayOptions(noShape));
    }

    /**
     * Appends string attributes of graph g, in the given order, to any entity or link and returns
     * the same object so it can be used inline.
     */
    private static <T extends AbstractEntity> T withAttributes(T item, String... names) {
        for (String name : names) {
            item.getAttributes().add(new Attribute(name, "string", "g", null));
        }
        return item;
    }

    @Test
    public void equalMetadataHashesAlikeWhateverTheOrderAndIsNotReorderedByTheComparison() {
        Entity person = withAttributes(new Entity("Person"), "name", "age");
        Entity samePerson = withAttributes(new Entity("Person"), "age", "name");
        Link knows = withAttributes(new Link("KNOWS", "Person", "Person"), "since", "how");
        Link sameKnows = withAttributes(new Link("KNOWS", "Person", "Person"), "how", "since");
        // Hash codes and equality must not depend on attribute order: name, age equals age, name.
        assertEquals(person.hashCode(), samePerson.hashCode());
        assertEquals(knows.hashCode(), sameKnows.hashCode());
        assertEquals(person, samePerson);
        assertEquals(knows, sameKnows);
        // The comparison must leave the attribute lists in insertion order, so the first attribute
        // is still name or since.
        assertEquals("name", person.getAttributes().get(0).getName());
        assertEquals("since", knows.getAttributes().get(0).getName());

        PersistentMetadataEntity metadata = new PersistentMetadataEntity();
        // One side holds a mutable list and the other an unmodifiable one; sorting the
        // unmodifiable list in place would throw UnsupportedOperationException, so the comparison
        // must work without it.
        metadata.setEntities(new ArrayList<>(Arrays.asList(person, new Entity("City"))));
        PersistentMetadataEntity sameMetadata = new PersistentMetadataEntity();
        sameMetadata.setEntities(Collections.unmodifiableList(Arrays.asList(new Entity("City"), samePerson)));
        assertEquals(metadata.hashCode(), sameMetadata.hashCode());
        assertEquals(metadata, sameMetadata);
        // The mutable entity list also keeps its original order after hashCode and equals.
        assertEquals("Person", metadata.getEntities().get(0).getName());
    }

    @Test
    public void jobNamesAndMappers() throws Exception {
        // The EIGENVECTOR job is expected to show the action name Influence.
        assertEquals("Influence", new GraphJobStatus().getActionName(GraphJobStatus.JobName.EIGENVECTOR));

        String json = "{\"name\":\"age\",\"count\":null}";
        // The default mapper reads a null count into the primitive default 0.
        assertEquals(0, ObjectMapperFactory.getDefaultObjectMapper().readValue(json, GraphProperty.class).getCount());
        // With FAIL_ON_NULL_FOR_PRIMITIVES enabled, the same JSON must fail with
        // MismatchedInputException.
        ObjectMapper mapper = ObjectMapperFactory.getObjectMapper(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES);
        try {
            mapper.readValue(json, GraphProperty.class);
            fail();
        } catch (com.fasterxml.jackson.databind.exc.MismatchedInputException expected) {
            // the feature given is on
        }
    }
}
