/*
 * Part of the replacement server that stands in for the product's server, which cannot be had
 * here. It answers the hub's calls under /managers/DataHubConfiguration.
 */
package com.pb.spectrum.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.pb.spectrum.edv.dvcore.api.model.logical.Attribute;
import com.pb.spectrum.edv.dvcore.api.model.logical.Entity;
import com.pb.spectrum.edv.dvcore.api.model.logical.Link;
import com.pb.spectrum.edv.dvcore.api.model.logical.LogicalModel;
import com.pb.spectrum.hub.graph.job.GraphJobStatus;
import com.pb.spectrum.hub.graph.job.GraphJobStatus.JobName;
import com.pb.spectrum.hub.graph.metadata.EdgeLabel;
import com.pb.spectrum.hub.graph.metadata.GraphCounts;
import com.pb.spectrum.hub.graph.metadata.GraphMetadata;
import com.pb.spectrum.hub.graph.metadata.GraphProperty;
import com.pb.spectrum.hub.graph.metadata.MetadataResponse;
import com.pb.spectrum.hub.graph.metadata.NodeType;
import com.pb.spectrum.hub.graph.metadata.PropertiesElement;
import com.pb.spectrum.hub.graph.metadata.PropertyIndexType;
import com.pb.spectrum.hub.graph.metadata.RelationshipNodesType;
import com.pb.spectrum.hub.graph.metadata.TypedGraphProperty;
import com.pb.spectrum.hub.graph.metadata.model.PersistentMetadataEntity;
import com.pb.spectrum.stubs.HubModel.GraphNode;
import com.pb.spectrum.stubs.HubModel.GraphRelationship;
import com.pb.spectrum.stubs.ReplacementServer.Reply;
import com.pb.spectrum.stubs.ReplacementServer.Request;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The hub: its models, their metadata documents, schema changes and listings, and the jobs that
 * carry the changes out. Replies are bare where the client reads them bare, and otherwise
 * {"success":…,"result":…} or {"success":false,"Error":…}.
 */
class HubService {
    private final Map<String, HubModel> models = new TreeMap<>();
    private final Map<String, JsonNode> logicalModels = new TreeMap<>();
    private final Jobs jobs = new Jobs();
    private final Backups backups;

    HubService(File dataFolder, File backupFolder) throws IOException {
        backups = new Backups(backupFolder);
        for (File file : files(new File(dataFolder, "models"))) {
            HubModel model = HubModel.JSON.readValue(file, HubModel.class).declareData();
            model.reindex();
            models.put(model.name, model);
        }
        for (File file : files(new File(dataFolder, "logical-models"))) {
            JsonNode logicalModel = HubModel.JSON.readTree(file);
            logicalModels.put(logicalModel.path("name").asText(), logicalModel);
        }
    }

    private static File[] files(File folder) {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
        return files == null ? new File[0] : files;
    }

    /** A change of a model's schema and data, run as a job; it returns the job's description. */
    private interface Change {
        String apply(HubModel model) throws Exception;
    }

    synchronized Reply handle(Request r) throws Exception {
        List<String> m;
        if (r.match("GET", "streams/graphs") != null) {
            return Reply.json(models.keySet());
        }
        if (r.match("GET", "streams/graphs/counts") != null) {
            List<GraphCounts> counts = new ArrayList<>();
            models.values().forEach(model -> counts.add(new GraphCounts(model.name, model.nodes.size(), model.relationships.size())));
            return Reply.json(counts);
        }
        if ((m = r.match("DELETE", "streams/graphs/*")) != null) {
            return models.remove(m.get(0)) == null ? Reply.error(noModel(m.get(0))) : Reply.success("Model " + m.get(0) + " deleted");
        }
        if ((m = r.match("GET", "streams/graphs/clear/*")) != null) {
            return withModel(m.get(0), model -> {
                model.nodes.clear();
                model.relationships.clear();
                model.reindex();
                return Reply.success("Model " + model.name + " cleared");
            });
        }
        if ((m = r.match("GET", "streams/graphs/createSecurity/*")) != null) {
            return withModel(m.get(0), this::createSecurity);
        }
        if ((m = r.match("GET", "streams/graphs/copy/*/*")) != null) {
            return copy(r, m.get(0), m.get(1), true);
        }
        if ((m = r.match("GET", "streams/graphs/copyMetadata/*/*")) != null) {
            return copy(r, m.get(0), m.get(1), false);
        }
        if (r.match("GET", "streams/graphs/reindex") != null) {
            return reindex(r);
        }
        if ((m = r.match("GET", "streams/graphs/exportMetadata/json/*")) != null) {
            return withModel(m.get(0), model -> Reply.success(HubModel.JSON.writeValueAsString(exportDocument(model, r))));
        }
        if ((m = r.match("GET", "streams/graphs/exportMetadata/path/*")) != null) {
            return withModel(m.get(0), model -> {
                File file = new File(r.param("path"));
                HubModel.JSON.writeValue(file, exportDocument(model, r));
                return Reply.success("Model metadata for " + model.name + " exported to " + file.getPath());
            });
        }
        if ((m = r.match("POST", "streams/graphs/importMetadata/json/*")) != null) {
            return importDocument(m.get(0), r.body);
        }
        if ((m = r.match("GET", "streams/graphs/importMetadata/path/*")) != null) {
            File file = new File(r.param("path"));
            if (!file.isFile()) {
                return Reply.error("File " + file.getPath() + " not found on the server");
            }
            return importDocument(m.get(0), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        if (r.match("GET", "streams/graphs/backups") != null) {
            return backups.list(r.param("path"));
        }
        if ((m = r.match("GET", "streams/graphs/backup/*")) != null) {
            return backups.backup(jobs, models.get(m.get(0)), m.get(0), r.flag("full", true), r.param("path"));
        }
        if ((m = r.match("GET", "streams/graphs/backup/consistency/*")) != null) {
            return backups.consistency(m.get(0), r.param("path"));
        }
        if ((m = r.match("GET", "streams/graphs/backup/restore/*")) != null) {
            return backups.restore(jobs, models, m.get(0), r.flag("deleteIfExists", true), r.param("path"));
        }
        if ((m = r.match("DELETE", "streams/graphs/backup/*")) != null) {
            return backups.delete(m.get(0), r.param("path"));
        }
        if ((m = r.match("POST", "algorithm/*/*")) != null) {
            String algorithm = m.get(0);
            return withModel(m.get(1), model -> Algorithms.submit(jobs, algorithm, model, r.param("algorithmAsJson")));
        }
        if ((m = r.match("POST", "schema/graphs/metadata/logicalModel/import/*")) != null) {
            return importLogicalModel(m.get(0), r.body);
        }
        if (r.match("GET", "jobs") != null) {
            return Reply.success(jobs.startedBetween(Long.parseLong(r.param("startDate")), Long.parseLong(r.param("endDate"))));
        }
        if ((m = r.match("GET", "jobs/status/*")) != null) {
            GraphJobStatus job = jobs.get(m.get(0));
            return job == null ? Reply.error("Job " + m.get(0) + " does not exist") : Reply.success(job);
        }
        if ((m = r.match("POST", "schema/nodes/indexes/modify/*")) != null) {
            return submit(JobName.MODIFY_ENTITY_PROPERTY_INDEX, m.get(0), model -> modifyIndex(model, r.param("propertyName"), r.param("indexType")));
        }
        if ((m = r.match("POST", "schema/nodes/types/rename/*")) != null) {
            return submit(JobName.RENAME_ENTITY_TYPE, m.get(0), model -> renameEntityType(model, r.param("sourceName"), r.param("targetName")));
        }
        if ((m = r.match("POST", "schema/edges/types/rename/*")) != null) {
            return submit(JobName.RENAME_RELATIONSHIP_TYPE, m.get(0), model -> renameRelationshipLabel(model, r.param("sourceName"),
                r.param("targetName"), r.param("sourceEntityType"), r.param("targetEntityType")));
        }
        if ((m = r.match("POST", "schema/nodes/types/delete/*")) != null) {
            return submit(JobName.DELETE_ENTITY_TYPE, m.get(0), model -> deleteEntityType(model, r.param("typeName")));
        }
        if ((m = r.match("POST", "schema/edges/types/delete/*")) != null) {
            return submit(JobName.DELETE_RELATIONSHIP_TYPE, m.get(0), model -> deleteRelationshipLabel(model, r.param("typeName"),
                r.param("sourceEntityType"), r.param("targetEntityType")));
        }
        if ((m = r.match("POST", "schema/nodes/properties/rename/*")) != null) {
            return submit(JobName.RENAME_ENTITY_PROPERTY, m.get(0), model -> changeNodeProperty(model, r.param("sourceName"),
                r.param("targetName"), r.param("typeName")));
        }
        if ((m = r.match("POST", "schema/edges/properties/rename/*")) != null) {
            return submit(JobName.RENAME_RELATIONSHIP_PROPERTY, m.get(0), model -> changeEdgeProperty(model, r.param("sourceName"),
                r.param("targetName"), r.param("typeName"), r.param("sourceEntityType"), r.param("targetEntityType")));
        }
        if ((m = r.match("POST", "schema/nodes/properties/delete/*")) != null) {
            return submit(JobName.DELETE_ENTITY_PROPERTY, m.get(0), model -> changeNodeProperty(model, r.param("propertyName"),
                null, r.param("typeName")));
        }
        if ((m = r.match("POST", "schema/edges/properties/delete/*")) != null) {
            return submit(JobName.DELETE_RELATIONSHIP_PROPERTY, m.get(0), model -> changeEdgeProperty(model, r.param("propertyName"),
                null, r.param("typeName"), r.param("sourceEntityType"), r.param("targetEntityType")));
        }
        if ((m = r.match("GET", "schema/nodes/list/*")) != null) {
            return withModel(m.get(0), model -> Reply.success(model.metadata().getNodeTypes()));
        }
        if ((m = r.match("GET", "schema/edges/list/*")) != null) {
            return withModel(m.get(0), model -> Reply.success(edgeLabels(model.metadata(), r.param("sourceEntityType"), r.param("targetEntityType"))));
        }
        if ((m = r.match("GET", "schema/nodes/properties/list/*")) != null) {
            return withModel(m.get(0), model -> nodeProperties(model.metadata(), r.param("entityType"), r.flag("indexedOnly", false)));
        }
        if ((m = r.match("GET", "schema/edges/properties/list/*")) != null) {
            return withModel(m.get(0), model -> edgeProperties(model.metadata(), r.param("relationshipLabel")));
        }
        if ((m = r.match("GET", "schema/all/list/*")) != null) {
            return withModel(m.get(0), this::listAll);
        }
        return new Reply(404, "No such hub resource: " + r.method + " " + r.rawPath);
    }

    /** The logical model under {@code /managers/metadatainsightsConfiguration/.../export/logicalModel/{name}}. */
    synchronized Reply logicalModelResource(String name) throws IOException {
        JsonNode logicalModel = logicalModels.get(name);
        if (logicalModel == null) {
            return new Reply(404, "Logical model " + name + " not found");
        }
        ObjectNode resource = HubModel.JSON.createObjectNode();
        resource.putObject("resource").put("resourceType", "LogicalModel").put("resourceName", name)
            .put("resourceContentAsJSON", logicalModel.toString());
        resource.putArray("dependentResources");
        return new Reply(200, resource.toString());
    }

    private interface ModelReply {
        Reply apply(HubModel model) throws Exception;
    }

    private Reply withModel(String name, ModelReply reply) throws Exception {
        HubModel model = models.get(name);
        return model == null ? Reply.error(noModel(name)) : reply.apply(model);
    }

    private static String noModel(String name) {
        return "Model " + name + " does not exist";
    }

    private Reply submit(JobName jobName, String name, Change change) throws Exception {
        return withModel(name, model -> Reply.success(jobs.run(jobName, name, () -> change.apply(model)).jobId));
    }

    // ---- models

    /** Records the model's entity types and relationships as its security entities, once. */
    private Reply createSecurity(HubModel model) throws IOException {
        if (model.securityEntities != null) {
            return Reply.error("Security entities already exist for model " + model.name);
        }
        PersistentMetadataEntity entity = new PersistentMetadataEntity(model.name, model.metadata(), model.linkedLogicalModelName);
        model.securityEntities = new ArrayList<>();
        entity.getEntities().forEach(e -> model.securityEntities.add(e.getEntityKey()));
        entity.getLinks().forEach(l -> model.securityEntities.add(l.getLinkKey()));
        return Reply.success("Security entities created for model " + model.name + ": " + String.join(", ", model.securityEntities));
    }

    private Reply copy(Request r, String name, String newName, boolean withData) throws Exception {
        if (models.containsKey(newName)) {
            return Reply.error("Model " + newName + " already exists");
        }
        return withModel(name, model -> {
            HubModel copy = model.copy(newName, withData);
            keepExtras(copy, r);
            models.put(newName, copy);
            return Reply.success((withData ? "Model " : "Metadata of model ") + name + " copied to " + newName);
        });
    }

    /** Drops the monitors, queries or themes whose copy flag is false. */
    private static void keepExtras(HubModel model, Request r) {
        if (!r.flag("copyMonitors", true)) model.monitors.clear();
        if (!r.flag("copyQueries", true)) model.queries.clear();
        if (!r.flag("copyThemes", true)) model.themes.clear();
    }

    private Reply reindex(Request r) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<>();
        Collection<String> names = r.flag("all", false) ? models.keySet() : java.util.Collections.singletonList(r.param("model"));
        for (String name : names) {
            Map<String, Object> row = new java.util.LinkedHashMap<>();
            row.put("modelName", name);
            row.put("indexProvider", "memory");
            HubModel model = models.get(name);
            if (model == null) {
                row.put("status", "FAILED");
                row.put("failureMessage", noModel(name));
            } else {
                model.reindex();
                row.put("status", "COMPLETED");
            }
            rows.add(row);
        }
        return Reply.json(rows);
    }

    /** {"metadata": …} with the monitors, queries and themes whose copy flag is not false. */
    private static ObjectNode exportDocument(HubModel model, Request r) {
        ObjectNode document = HubModel.JSON.createObjectNode();
        document.set("metadata", ReplacementServer.REPLY.valueToTree(model.metadata()));
        if (r.flag("copyMonitors", true)) document.set("monitors", HubModel.JSON.valueToTree(model.monitors));
        if (r.flag("copyQueries", true)) document.set("queries", HubModel.JSON.valueToTree(model.queries));
        if (r.flag("copyThemes", true)) document.set("themes", HubModel.JSON.valueToTree(model.themes));
        return document;
    }

    private Reply importDocument(String name, String text) throws IOException {
        if (models.containsKey(name)) {
            return Reply.error("Model " + name + " already exists");
        }
        HubModel model = new HubModel();
        try {
            JsonNode document = HubModel.JSON.readTree(text);
            model.schema = HubModel.JSON.treeToValue(document.get("metadata"), GraphMetadata.class);
            model.monitors = extras(document, "monitors");
            model.queries = extras(document, "queries");
            model.themes = extras(document, "themes");
        } catch (Exception e) {
            return Reply.error("Invalid metadata document: " + e.getMessage());
        }
        if (model.schema == null) {
            return Reply.error("Invalid metadata document: no metadata");
        }
        model.name = name;
        model.linkedLogicalModelName = model.schema.getLinkedLogicalModelName();
        model.reindex();
        models.put(name, model);
        return Reply.success("Model " + name + " created from the imported metadata");
    }

    private static List<Object> extras(JsonNode document, String name) {
        return document.has(name) ? HubModel.JSON.convertValue(document.get(name), List.class) : new ArrayList<>();
    }

    /**
     * Adds a logical model's entities as node types and its links as edge labels, creating the
     * model when needed. A property name has one type among the entities and one among the links;
     * "integer" becomes "int".
     */
    private Reply importLogicalModel(String name, String text) throws IOException {
        // A copy takes the changes, so a failed import leaves the model as it was.
        HubModel model = models.containsKey(name) ? models.get(name).copy(name, true) : new HubModel();
        model.name = name;
        model.securityEntities = models.containsKey(name) ? models.get(name).securityEntities : null;
        try {
            JsonNode json = HubModel.JSON.readTree(text);
            LogicalModel logicalModel = HubModel.JSON.treeToValue(json, LogicalModel.class);
            Map<String, String> nodePropertyTypes = new HashMap<>();
            for (Entity entity : logicalModel.getEntities()) {
                declare(model.nodeType(entity.getName(), true), entity.getAttributes(), nodePropertyTypes,
                    model.schema.getNodeProperties(), PropertyIndexType.NONE, "Node");
            }
            Map<String, String> edgePropertyTypes = new HashMap<>();
            for (Link link : logicalModel.getLinks()) {
                EdgeLabel label = model.edgeLabel(link.getName(), true);
                HubModel.pair(label, link.getSourceEntity().getName(), link.getTargetEntity().getName(), true);
                declare(label, link.getAttributes(), edgePropertyTypes, model.schema.getEdgeProperties(), null, "Edge");
            }
            model.linkedLogicalModelName = json.path("name").asText(null);
        } catch (Exception e) {
            return Reply.error("Unable to import the logical model: " + e.getMessage());
        }
        model.schema.setLinkedLogicalModelName(model.linkedLogicalModelName);
        models.put(name, model);
        return Reply.success("Logical model " + model.linkedLogicalModelName + " imported into model " + name);
    }

    private static void declare(PropertiesElement element, List<Attribute> attributes, Map<String, String> types,
                                Collection<TypedGraphProperty> catalogue, PropertyIndexType indexType, String kind) {
        for (Attribute attribute : attributes) {
            String type = "integer".equals(attribute.getType()) ? "int" : attribute.getType();
            String known = types.putIfAbsent(attribute.getName(), type);
            if (known != null && !known.equals(type)) {
                throw new IllegalArgumentException(kind + " property " + attribute.getName() + " cannot be defined as type "
                    + type + " as it has already been defined as type " + known);
            }
            if (HubModel.property(element.getProperties(), attribute.getName()) == null) {
                GraphProperty property = new GraphProperty();
                property.setName(attribute.getName());
                element.getProperties().add(property);
            }
            if (HubModel.typed(catalogue, attribute.getName()) == null) {
                catalogue.add(new TypedGraphProperty(attribute.getName(), 0, type, indexType));
            }
        }
    }

    // ---- schema changes

    private static String modifyIndex(HubModel model, String propertyName, String code) {
        TypedGraphProperty property = HubModel.typed(model.schema.getNodeProperties(), propertyName);
        if (property == null) {
            throw new IllegalArgumentException("Entity property " + propertyName + " does not exist in model " + model.name);
        }
        int index = Integer.parseInt(code);
        if (index < 1 || index >= PropertyIndexType.values().length) {
            throw new IllegalArgumentException("Index type " + code + " is not valid");
        }
        property.setIndexType(PropertyIndexType.values()[index]);
        model.reindex();
        return "Index type of entity property " + propertyName + " set to " + property.getIndexType();
    }

    private static String renameEntityType(HubModel model, String source, String target) {
        NodeType type = existingType(model, source);
        if (model.nodeType(target, false) != null) {
            throw new IllegalArgumentException("Entity type " + target + " already exists in model " + model.name);
        }
        int renamed = 0;
        for (GraphNode node : model.nodes) {
            if (node.type.equals(source)) {
                node.type = target;
                renamed++;
            }
        }
        type.setType(target);
        for (EdgeLabel label : model.schema.getEdgeLabels()) {
            for (RelationshipNodesType pair : label.getNodesTypes()) {
                if (pair.getFromType().equals(source)) pair.setFromType(target);
                if (pair.getToType().equals(source)) pair.setToType(target);
            }
        }
        return "Entity type " + source + " renamed to " + target + " on " + renamed + " nodes";
    }

    private static String renameRelationshipLabel(HubModel model, String source, String target, String fromType, String toType) {
        EdgeLabel label = existingLabel(model, source);
        List<GraphRelationship> moved = model.relationships.stream()
            .filter(model.relationships(source, fromType, toType)).collect(Collectors.toList());
        EdgeLabel targetLabel = model.edgeLabel(target, true);
        for (Iterator<RelationshipNodesType> it = label.getNodesTypes().iterator(); it.hasNext(); ) {
            RelationshipNodesType pair = it.next();
            if ((fromType == null || pair.getFromType().equals(fromType)) && (toType == null || pair.getToType().equals(toType))) {
                it.remove();
                HubModel.pair(targetLabel, pair.getFromType(), pair.getToType(), true);
            }
        }
        for (GraphProperty property : label.getProperties()) {
            if (HubModel.property(targetLabel.getProperties(), property.getName()) == null) {
                targetLabel.getProperties().add(property);
            }
        }
        moved.forEach(rel -> rel.label = target);
        if (label.getNodesTypes().isEmpty()) {
            model.schema.getEdgeLabels().remove(label);
        }
        return "Relationship label " + source + " renamed to " + target + " on " + moved.size() + " relationships";
    }

    private static String deleteEntityType(HubModel model, String typeName) {
        NodeType type = existingType(model, typeName);
        Set<String> ids = model.nodes.stream().filter(n -> n.type.equals(typeName)).map(n -> n.id).collect(Collectors.toSet());
        Predicate<GraphRelationship> touching = rel -> ids.contains(rel.from) || ids.contains(rel.to);
        long relationships = model.relationships.stream().filter(touching).count();
        model.relationships.removeIf(touching);
        model.nodes.removeIf(n -> ids.contains(n.id));
        model.schema.getNodeTypes().remove(type);
        for (EdgeLabel label : model.schema.getEdgeLabels()) {
            label.getNodesTypes().removeIf(p -> p.getFromType().equals(typeName) || p.getToType().equals(typeName));
        }
        model.schema.getEdgeLabels().removeIf(label -> label.getNodesTypes().isEmpty());
        model.pruneProperties();
        model.reindex();
        return "Entity type " + typeName + " deleted with " + ids.size() + " nodes and " + relationships + " relationships";
    }

    private static String deleteRelationshipLabel(HubModel model, String labelName, String fromType, String toType) {
        EdgeLabel label = existingLabel(model, labelName);
        Predicate<GraphRelationship> matching = model.relationships(labelName, fromType, toType);
        long deleted = model.relationships.stream().filter(matching).count();
        model.relationships.removeIf(matching);
        label.getNodesTypes().removeIf(p -> (fromType == null || p.getFromType().equals(fromType))
            && (toType == null || p.getToType().equals(toType)));
        if (label.getNodesTypes().isEmpty()) {
            model.schema.getEdgeLabels().remove(label);
        }
        model.pruneProperties();
        return "Relationship label " + labelName + " deleted with " + deleted + " relationships";
    }

    /** Renames the node property to target, or deletes it when target is null, on one type or all. */
    private static String changeNodeProperty(HubModel model, String source, String target, String typeName) {
        List<NodeType> types = new ArrayList<>();
        for (NodeType type : typeName == null ? model.schema.getNodeTypes() : java.util.Collections.singletonList(existingType(model, typeName))) {
            if (HubModel.property(type.getProperties(), source) != null) {
                types.add(type);
            }
        }
        Set<String> typeNames = types.stream().map(NodeType::getType).collect(Collectors.toSet());
        long changed = 0;
        for (GraphNode node : model.nodes) {
            if (typeNames.contains(node.type) && node.properties.containsKey(source)) {
                changed++;
                Object value = node.properties.remove(source);
                if (target != null) node.properties.put(target, value);
            }
        }
        changeProperty(types, model.schema.getNodeProperties(), source, target, "Entity");
        model.pruneProperties();
        model.reindex();
        return "Entity property " + source + (target == null ? " deleted from " : " renamed to " + target + " on ") + changed + " nodes";
    }

    /** The same for a relationship property, on one label or all, and on the given end types. */
    private static String changeEdgeProperty(HubModel model, String source, String target, String labelName, String fromType, String toType) {
        List<EdgeLabel> labels = new ArrayList<>();
        for (EdgeLabel label : labelName == null ? model.schema.getEdgeLabels() : java.util.Collections.singletonList(existingLabel(model, labelName))) {
            if (HubModel.property(label.getProperties(), source) != null) {
                labels.add(label);
            }
        }
        Set<String> labelNames = labels.stream().map(EdgeLabel::getLabel).collect(Collectors.toSet());
        Predicate<GraphRelationship> ends = model.relationships(null, fromType, toType);
        long changed = 0;
        for (GraphRelationship rel : model.relationships) {
            if (labelNames.contains(rel.label) && ends.test(rel) && rel.properties.containsKey(source)) {
                changed++;
                Object value = rel.properties.remove(source);
                if (target != null) rel.properties.put(target, value);
            }
        }
        // A label keeps the old name while relationships outside the given end types still use it.
        labels.removeIf(label -> model.relationships.stream().anyMatch(rel -> rel.label.equals(label.getLabel()) && rel.properties.containsKey(source)));
        changeProperty(labels, model.schema.getEdgeProperties(), source, target, "Relationship");
        model.pruneProperties();
        return "Relationship property " + source + (target == null ? " deleted from " : " renamed to " + target + " on ") + changed + " relationships";
    }

    private static void changeProperty(List<? extends PropertiesElement> elements, Collection<TypedGraphProperty> catalogue,
                                       String source, String target, String kind) {
        TypedGraphProperty declared = HubModel.typed(catalogue, source);
        if (declared == null) {
            throw new IllegalArgumentException(kind + " property " + source + " does not exist");
        }
        for (PropertiesElement element : elements) {
            if (target != null && HubModel.property(element.getProperties(), target) != null) {
                throw new IllegalArgumentException(kind + " property " + target + " already exists on " + element.getContainerType());
            }
        }
        for (PropertiesElement element : elements) {
            GraphProperty property = HubModel.property(element.getProperties(), source);
            if (target == null) {
                element.getProperties().remove(property);
            } else {
                property.setName(target);
            }
        }
        if (target != null && HubModel.typed(catalogue, target) == null) {
            catalogue.add(new TypedGraphProperty(target, 0, declared.getType(), declared.getIndexType()));
        }
    }

    private static NodeType existingType(HubModel model, String name) {
        NodeType type = model.nodeType(name, false);
        if (type == null) {
            throw new IllegalArgumentException("Entity type " + name + " does not exist in model " + model.name);
        }
        return type;
    }

    private static EdgeLabel existingLabel(HubModel model, String name) {
        EdgeLabel label = model.edgeLabel(name, false);
        if (label == null) {
            throw new IllegalArgumentException("Relationship label " + name + " does not exist in model " + model.name);
        }
        return label;
    }

    // ---- listings

    /** The labels, each with only the end-type pairs that match, counted over those pairs. */
    private static List<EdgeLabel> edgeLabels(GraphMetadata metadata, String fromType, String toType) {
        List<EdgeLabel> labels = new ArrayList<>();
        for (EdgeLabel label : metadata.getEdgeLabels()) {
            if (fromType != null || toType != null) {
                label.getNodesTypes().removeIf(p -> fromType != null && !p.getFromType().equals(fromType)
                    || toType != null && !p.getToType().equals(toType));
                if (label.getNodesTypes().isEmpty()) {
                    continue;
                }
                label.setCount(label.getNodesTypes().stream().mapToLong(RelationshipNodesType::getCount).sum());
            }
            labels.add(label);
        }
        return labels;
    }

    private static Reply nodeProperties(GraphMetadata metadata, String typeName, boolean indexedOnly) throws IOException {
        List<TypedGraphProperty> properties = new ArrayList<>(metadata.getNodeProperties());
        if (typeName != null) {
            NodeType type = metadata.getNodeTypes().stream().filter(t -> t.getType().equals(typeName)).findFirst().orElse(null);
            if (type == null) {
                return Reply.error("Entity type " + typeName + " does not exist");
            }
            properties = perElement(type, metadata.getNodeProperties());
        }
        if (indexedOnly) {
            properties.removeIf(p -> !indexed(p));
        }
        return Reply.success(properties);
    }

    private static Reply edgeProperties(GraphMetadata metadata, String labelName) throws IOException {
        if (labelName == null) {
            return Reply.success(metadata.getEdgeProperties());
        }
        EdgeLabel label = metadata.getEdgeLabels().stream().filter(l -> l.getLabel().equals(labelName)).findFirst().orElse(null);
        return label == null ? Reply.error("Relationship label " + labelName + " does not exist") : Reply.success(perElement(label, metadata.getEdgeProperties()));
    }

    /** The element's properties with its own counts and the catalogue's types. */
    private static List<TypedGraphProperty> perElement(PropertiesElement element, Collection<TypedGraphProperty> catalogue) {
        List<TypedGraphProperty> properties = new ArrayList<>();
        for (GraphProperty property : element.getProperties()) {
            TypedGraphProperty declared = HubModel.typed(catalogue, property.getName());
            properties.add(new TypedGraphProperty(property.getName(), property.getCount(), declared.getType(), declared.getIndexType()));
        }
        return properties;
    }

    private static boolean indexed(TypedGraphProperty property) {
        return property.getIndexType() != null && property.getIndexType() != PropertyIndexType.NONE
            && property.getIndexType() != PropertyIndexType.NULL;
    }

    private Reply listAll(HubModel model) throws IOException {
        GraphMetadata metadata = model.metadata();
        MetadataResponse response = new MetadataResponse();
        response.entityCount = metadata.getNodeCount();
        response.relationshipCount = metadata.getEdgeCount();
        response.entityTypes = metadata.getNodeTypes();
        response.relationshipLabels = metadata.getEdgeLabels();
        response.entityProperties = metadata.getNodeProperties();
        response.relationshipProperties = metadata.getEdgeProperties();
        response.indexedProperties = metadata.getNodeProperties().stream().filter(HubService::indexed).collect(Collectors.toList());
        return Reply.success(response);
    }
}
