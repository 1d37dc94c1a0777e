/*
 * Part of the replacement server that stands in for the product's server, which cannot be had
 * here. It keeps the hub's models in memory.
 */
package com.pb.spectrum.stubs;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.hub.graph.metadata.EdgeLabel;
import com.pb.spectrum.hub.graph.metadata.GraphMetadata;
import com.pb.spectrum.hub.graph.metadata.GraphProperty;
import com.pb.spectrum.hub.graph.metadata.NodeType;
import com.pb.spectrum.hub.graph.metadata.PropertyIndexType;
import com.pb.spectrum.hub.graph.metadata.PropertiesElement;
import com.pb.spectrum.hub.graph.metadata.RelationshipNodesType;
import com.pb.spectrum.hub.graph.metadata.TypedGraphProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * One model of the hub: its schema (the node types, edge labels and properties declared for it,
 * with their index types) and its data (nodes and relationships). Its JSON form is both the data
 * folder's format and the backup format; the schema may be left out there, as everything the data
 * holds is declared on load. Counts are never stored: {@link #metadata()} computes them from the
 * data.
 */
public class HubModel {
    static final ObjectMapper JSON = new ObjectMapper();

    public String name;
    public String linkedLogicalModelName;
    public GraphMetadata schema = new GraphMetadata();
    public List<GraphNode> nodes = new ArrayList<>();
    public List<GraphRelationship> relationships = new ArrayList<>();
    public List<Object> monitors = new ArrayList<>();
    public List<Object> queries = new ArrayList<>();
    public List<Object> themes = new ArrayList<>();
    /** The keys of the security entities once they are created, else null. */
    public List<String> securityEntities;
    /** For each indexed node property, its values (lower-cased when case-insensitive) to node ids. */
    @JsonIgnore
    final Map<String, Map<String, List<String>>> indexes = new HashMap<>();

    public static class GraphNode {
        public String id;
        public String type;
        public Map<String, Object> properties = new LinkedHashMap<>();
    }

    public static class GraphRelationship {
        public String label;
        public String from;
        public String to;
        public Map<String, Object> properties = new LinkedHashMap<>();
    }

    /** Declares every type, label and property the data holds that the schema lacks. */
    HubModel declareData() {
        Map<String, GraphNode> byId = nodesById();
        for (GraphNode node : nodes) {
            NodeType type = nodeType(node.type, true);
            node.properties.forEach((key, value) -> declare(type, schema.getNodeProperties(), key, value, PropertyIndexType.NONE));
        }
        for (GraphRelationship relationship : relationships) {
            EdgeLabel label = edgeLabel(relationship.label, true);
            pair(label, byId.get(relationship.from).type, byId.get(relationship.to).type, true);
            relationship.properties.forEach((key, value) -> declare(label, schema.getEdgeProperties(), key, value, null));
        }
        return this;
    }

    private static void declare(PropertiesElement element, Collection<TypedGraphProperty> catalogue, String key,
                                Object value, PropertyIndexType indexType) {
        if (property(element.getProperties(), key) == null) {
            GraphProperty property = new GraphProperty();
            property.setName(key);
            element.getProperties().add(property);
        }
        if (typed(catalogue, key) == null) {
            catalogue.add(new TypedGraphProperty(key, 0, typeOf(value), indexType));
        }
    }

    static String typeOf(Object value) {
        if (value instanceof Integer) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Number) return "double";
        if (value instanceof Boolean) return "boolean";
        return "string";
    }

    Map<String, GraphNode> nodesById() {
        Map<String, GraphNode> byId = new HashMap<>();
        nodes.forEach(node -> byId.put(node.id, node));
        return byId;
    }

    NodeType nodeType(String type, boolean create) {
        for (NodeType nodeType : schema.getNodeTypes()) {
            if (nodeType.getType().equals(type)) {
                return nodeType;
            }
        }
        if (!create) {
            return null;
        }
        NodeType nodeType = new NodeType(0, type, new ArrayList<>(), null);
        schema.getNodeTypes().add(nodeType);
        return nodeType;
    }

    EdgeLabel edgeLabel(String label, boolean create) {
        for (EdgeLabel edgeLabel : schema.getEdgeLabels()) {
            if (edgeLabel.getLabel().equals(label)) {
                return edgeLabel;
            }
        }
        if (!create) {
            return null;
        }
        EdgeLabel edgeLabel = new EdgeLabel(0, label, new ArrayList<>(), new ArrayList<>(), null);
        schema.getEdgeLabels().add(edgeLabel);
        return edgeLabel;
    }

    static RelationshipNodesType pair(EdgeLabel label, String fromType, String toType, boolean create) {
        for (RelationshipNodesType pair : label.getNodesTypes()) {
            if (pair.getFromType().equals(fromType) && pair.getToType().equals(toType)) {
                return pair;
            }
        }
        if (!create) {
            return null;
        }
        RelationshipNodesType pair = new RelationshipNodesType(fromType, toType, 0);
        label.getNodesTypes().add(pair);
        return pair;
    }

    static GraphProperty property(Collection<GraphProperty> properties, String name) {
        for (GraphProperty property : properties) {
            if (property.getName().equals(name)) {
                return property;
            }
        }
        return null;
    }

    static TypedGraphProperty typed(Collection<TypedGraphProperty> properties, String name) {
        for (TypedGraphProperty property : properties) {
            if (property.getName().equals(name)) {
                return property;
            }
        }
        return null;
    }

    /** Whether the relationship has the label and, where given, the end types. */
    Predicate<GraphRelationship> relationships(String label, String fromType, String toType) {
        Map<String, GraphNode> byId = nodesById();
        return r -> (label == null || r.label.equals(label))
            && (fromType == null || byId.get(r.from).type.equals(fromType))
            && (toType == null || byId.get(r.to).type.equals(toType));
    }

    /** Drops the catalogue entries of properties that no node type or edge label declares any more. */
    void pruneProperties() {
        schema.getNodeProperties().removeIf(p -> schema.getNodeTypes().stream()
            .noneMatch(t -> property(t.getProperties(), p.getName()) != null));
        schema.getEdgeProperties().removeIf(p -> schema.getEdgeLabels().stream()
            .noneMatch(l -> property(l.getProperties(), p.getName()) != null));
    }

    /** A copy of the schema with every count computed from the data. */
    GraphMetadata metadata() {
        GraphMetadata metadata = JSON.convertValue(schema, GraphMetadata.class);
        Map<String, GraphNode> byId = nodesById();
        metadata.setNodeCount(nodes.size());
        metadata.setEdgeCount(relationships.size());
        for (NodeType type : metadata.getNodeTypes()) {
            type.setCount(nodes.stream().filter(n -> n.type.equals(type.getType())).count());
            for (GraphProperty property : type.getProperties()) {
                property.setCount(nodes.stream().filter(n -> n.type.equals(type.getType())
                    && n.properties.containsKey(property.getName())).count());
            }
        }
        for (EdgeLabel label : metadata.getEdgeLabels()) {
            label.setCount(relationships.stream().filter(r -> r.label.equals(label.getLabel())).count());
            for (RelationshipNodesType pair : label.getNodesTypes()) {
                pair.setCount(relationships.stream().filter(relationships(label.getLabel(), pair.getFromType(), pair.getToType())).count());
            }
            for (GraphProperty property : label.getProperties()) {
                property.setCount(relationships.stream().filter(r -> r.label.equals(label.getLabel())
                    && r.properties.containsKey(property.getName())).count());
            }
        }
        for (TypedGraphProperty property : metadata.getNodeProperties()) {
            property.setCount(nodes.stream().filter(n -> n.properties.containsKey(property.getName())).count());
        }
        for (TypedGraphProperty property : metadata.getEdgeProperties()) {
            property.setCount(relationships.stream().filter(r -> r.properties.containsKey(property.getName())).count());
        }
        return metadata;
    }

    /** Rebuilds the value index of every node property whose index type is EXACT or CASEINSENSITIVE. */
    int reindex() {
        indexes.clear();
        for (TypedGraphProperty property : schema.getNodeProperties()) {
            PropertyIndexType indexType = property.getIndexType();
            if (indexType == PropertyIndexType.EXACT || indexType == PropertyIndexType.CASEINSENSITIVE) {
                Map<String, List<String>> index = new HashMap<>();
                for (GraphNode node : nodes) {
                    Object value = node.properties.get(property.getName());
                    if (value != null) {
                        String key = indexType == PropertyIndexType.EXACT ? value.toString() : value.toString().toLowerCase();
                        index.computeIfAbsent(key, k -> new ArrayList<>()).add(node.id);
                    }
                }
                indexes.put(property.getName(), index);
            }
        }
        return indexes.size();
    }

    /** A deep copy under another name, with or without the data. */
    HubModel copy(String newName, boolean withData) {
        HubModel copy = JSON.convertValue(this, HubModel.class);
        copy.name = newName;
        copy.securityEntities = null;
        if (!withData) {
            copy.nodes.clear();
            copy.relationships.clear();
        }
        copy.reindex();
        return copy;
    }
}
