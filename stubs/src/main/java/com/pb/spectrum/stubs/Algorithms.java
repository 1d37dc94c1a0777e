/*
 * Part of the replacement server that stands in for the product's server, which cannot be had
 * here. It runs the hub's centrality algorithms on a model and writes the results on its nodes.
 */
package com.pb.spectrum.stubs;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.g1.dcg.graph.algo.BetweennessOptions;
import com.g1.dcg.graph.algo.ClosenessOptions;
import com.g1.dcg.graph.algo.DegreeOptions;
import com.g1.dcg.graph.algo.EigenvectorOptions;
import com.g1.dcg.graph.neo4j.algo.CentralityRunner;
import com.pb.spectrum.hub.graph.job.GraphJobStatus.JobName;
import com.pb.spectrum.stubs.HubModel.GraphNode;
import com.pb.spectrum.stubs.HubModel.GraphRelationship;
import com.pb.spectrum.stubs.ReplacementServer.Reply;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Betweenness, closeness and degree run through the project's {@link CentralityRunner}; influence
 * (eigenvector centrality) is computed here. Each run is recorded as a job that writes the values,
 * as doubles, on every node of the model.
 */
final class Algorithms {

    /** The output property of an influence run that names none. */
    private static final String DEFAULT_INFLUENCE_OUTPUT_PROPERTY = "_stp_influence";
    private static final int MAX_ITERATIONS = 10000;

    private Algorithms() {
    }

    /** Computes the named algorithm with the options given as JSON and answers {"success":…,"jobId":…}. */
    static Reply submit(Jobs jobs, String name, HubModel model, String optionsJson) throws IOException {
        JobName jobName;
        CentralityRunner.Result result;
        try {
            switch (name) {
                case "betweenness":
                    jobName = JobName.BETWEENNESS;
                    BetweennessOptions betweenness = HubModel.JSON.readValue(optionsJson, BetweennessOptions.class);
                    checkDirection(betweenness.followOutEdges, betweenness.followInEdges);
                    result = runner(model, betweenness.weightProperty).betweenness(betweenness);
                    break;
                case "closeness":
                    jobName = JobName.CLOSENESS;
                    ClosenessOptions closeness = HubModel.JSON.readValue(optionsJson, ClosenessOptions.class);
                    checkDirection(closeness.followOutEdges, closeness.followInEdges);
                    result = runner(model, closeness.weightProperty).closeness(closeness);
                    break;
                case "degree":
                    jobName = JobName.DEGREE;
                    DegreeOptions degree = HubModel.JSON.readValue(optionsJson, DegreeOptions.class);
                    checkDirection(degree.followOutEdges, degree.followInEdges);
                    result = runner(model, degree.weightProperty).degree(degree);
                    break;
                case "influence":
                    jobName = JobName.EIGENVECTOR;
                    EigenvectorOptions influence = HubModel.JSON.readValue(optionsJson, EigenvectorOptions.class);
                    checkDirection(influence.followOutEdges, influence.followInEdges);
                    result = influence(model, influence);
                    break;
                default:
                    return Reply.error("Unknown algorithm " + name);
            }
        } catch (IOException | IllegalArgumentException e) {
            return Reply.error(e.getMessage());
        }
        String algorithm = jobName == JobName.EIGENVECTOR ? "Influence" : name.substring(0, 1).toUpperCase() + name.substring(1);
        String jobId = jobs.run(jobName, model.name, () -> write(model, result, algorithm)).jobId;
        ObjectNode reply = ReplacementServer.REPLY.createObjectNode().put("success", true).put("jobId", jobId);
        return new Reply(200, reply.toString());
    }

    private static void checkDirection(boolean followOutEdges, boolean followInEdges) {
        if (!followOutEdges && !followInEdges) {
            throw new IllegalArgumentException("At least one of followOutEdges or followInEdges must be true");
        }
    }

    private static CentralityRunner runner(HubModel model, String weightProperty) {
        List<String> nodeIds = new ArrayList<>();
        model.nodes.forEach(node -> nodeIds.add(node.id));
        List<CentralityRunner.Relationship> relationships = new ArrayList<>();
        for (GraphRelationship relationship : model.relationships) {
            Object weight = weightProperty == null ? null : relationship.properties.get(weightProperty);
            relationships.add(new CentralityRunner.Relationship(relationship.from, relationship.to, weight));
        }
        return new CentralityRunner(nodeIds, relationships);
    }

    /**
     * Eigenvector centrality by power iteration: each round a node takes its own value plus the
     * weighted values of the nodes that reach it along the followed directions, and the values are
     * scaled to length 1, until no value changes by as much as the precision.
     */
    private static CentralityRunner.Result influence(HubModel model, EigenvectorOptions options) {
        Map<String, Integer> index = new HashMap<>();
        model.nodes.forEach(node -> index.put(node.id, index.size()));
        int n = index.size();
        double[] values = new double[n];
        java.util.Arrays.fill(values, 1 / Math.sqrt(Math.max(n, 1)));
        double change = Double.POSITIVE_INFINITY;
        for (int round = 0; round < MAX_ITERATIONS && change >= options.precision; round++) {
            double[] next = values.clone();
            for (GraphRelationship relationship : model.relationships) {
                Object weightValue = options.weightProperty == null ? 1 : relationship.properties.get(options.weightProperty);
                if (weightValue != null) {
                    double weight = Double.parseDouble(weightValue.toString());
                    int from = index.get(relationship.from);
                    int to = index.get(relationship.to);
                    if (options.followInEdges) next[to] += weight * values[from];
                    if (options.followOutEdges) next[from] += weight * values[to];
                }
            }
            double length = Math.sqrt(java.util.Arrays.stream(next).map(v -> v * v).sum());
            change = 0;
            for (int i = 0; i < n; i++) {
                next[i] = length > 0 ? next[i] / length : 0;
                change = Math.max(change, Math.abs(next[i] - values[i]));
            }
            values = next;
        }
        CentralityRunner.Result result = new CentralityRunner.Result(
            options.outputProperty == null ? DEFAULT_INFLUENCE_OUTPUT_PROPERTY : options.outputProperty, options.scaledOutputProperty);
        for (GraphNode node : model.nodes) {
            result.values.put(node.id, values[index.get(node.id)]);
        }
        return result.scale();
    }

    /** Writes the values on the nodes and declares the properties as doubles. */
    private static String write(HubModel model, CentralityRunner.Result result, String algorithm) {
        for (GraphNode node : model.nodes) {
            node.properties.put(result.outputProperty, result.values.get(node.id));
            if (result.scaledOutputProperty != null) {
                node.properties.put(result.scaledOutputProperty, result.scaledValues.get(node.id));
            }
        }
        model.declareData();
        for (String property : new String[] {result.outputProperty, result.scaledOutputProperty}) {
            if (property != null) {
                HubModel.typed(model.schema.getNodeProperties(), property).setType("double");
            }
        }
        model.reindex();
        return algorithm + " centrality of " + model.nodes.size() + " nodes written to " + result.outputProperty
            + (result.scaledOutputProperty == null ? "" : " and, scaled, to " + result.scaledOutputProperty);
    }
}
