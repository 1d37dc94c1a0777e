/*
 * Part of the replacement server that stands in for the product's server, which cannot be had
 * here. It is the server's caller of the centrality adapters of this package, so it shares their
 * package.
 */
package com.g1.dcg.graph.neo4j.algo;

import com.g1.dcg.graph.algo.BetweennessOptions;
import com.g1.dcg.graph.algo.ClosenessOptions;
import com.g1.dcg.graph.algo.DegreeOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import y.algo.Centrality;
import y.base.Edge;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeMap;

/**
 * Computes a centrality for every node of a graph given by its node ids and relationships:
 * betweenness and closeness through the adapters of this package, degree through
 * {@link Centrality}. Following both directions treats the graph as undirected, out-edges only
 * takes each relationship as stored, in-edges only takes it reversed.
 */
public final class CentralityRunner {

    /** The output property of a degree run that names none. */
    static final String DEFAULT_DEGREE_OUTPUT_PROPERTY = "_stp_degree";

    private final List<String> nodeIds;
    private final List<Relationship> relationships;

    public CentralityRunner(List<String> nodeIds, List<Relationship> relationships) {
        this.nodeIds = nodeIds;
        this.relationships = relationships;
    }

    /** A relationship between two node ids, with its weight, or null when it has none. */
    public static final class Relationship {
        final String from;
        final String to;
        final Object weight;

        public Relationship(String from, String to, Object weight) {
            this.from = from;
            this.to = to;
            this.weight = weight;
        }
    }

    /** The value of each node, by id, and its value divided by the largest when a scaled property is named. */
    public static final class Result {
        public final String outputProperty;
        public final String scaledOutputProperty;
        public final Map<String, Double> values = new LinkedHashMap<>();
        public final Map<String, Double> scaledValues = new LinkedHashMap<>();

        public Result(String outputProperty, String scaledOutputProperty) {
            this.outputProperty = outputProperty;
            this.scaledOutputProperty = scaledOutputProperty;
        }

        /** Fills the scaled values through {@link Centrality#normalize} when a scaled property is named. */
        public Result scale() {
            if (scaledOutputProperty != null) {
                Graph graph = new Graph();
                NodeMap normalized = graph.createNodeMap();
                List<Node> nodes = new ArrayList<>();
                values.forEach((id, value) -> {
                    Node node = graph.createNode();
                    normalized.setDouble(node, value);
                    nodes.add(node);
                });
                Centrality.normalize(graph, normalized);
                int i = 0;
                for (String id : values.keySet()) {
                    scaledValues.put(id, normalized.getDouble(nodes.get(i++)));
                }
            }
            return this;
        }
    }

    public Result betweenness(BetweennessOptions options) {
        YFilesBetweennessImpl impl = new YFilesBetweennessImpl(options);
        Map<String, Node> nodes = new HashMap<>();
        nodeIds.forEach(id -> nodes.put(id, impl.newNode()));
        for (Relationship relationship : relationships) {
            List<String> ends = ends(relationship, options.followOutEdges, options.followInEdges);
            impl.addEdge(nodes.get(ends.get(0)), nodes.get(ends.get(1)), relationship.weight);
        }
        Result result = new Result(impl.getOutputProperty(), options.scaledOutputProperty);
        nodeIds.forEach(id -> result.values.put(id, impl.getCentrality(nodes.get(id))));
        return result.scale();
    }

    /**
     * Weighted, each pair of nodes keeps its cheapest relationship, costed as the adapters do: a
     * relationship without a weight is left out, and with higherWeightsAreCloser the cost is 1/weight.
     */
    public Result closeness(ClosenessOptions options) {
        YFilesClosenessImpl impl = new YFilesClosenessImpl(options.weightProperty, options.outputProperty,
            options.scaledOutputProperty, options.higherWeightsAreCloser, options.followOutEdges, options.followInEdges,
            options.useDangalchev, options.useOpsahl);
        Map<String, Node> nodes = new HashMap<>();
        nodeIds.forEach(id -> nodes.put(id, impl.newNode()));
        if (options.weightProperty == null) {
            for (Relationship relationship : relationships) {
                List<String> ends = ends(relationship, options.followOutEdges, options.followInEdges);
                impl.newEdge(nodes.get(ends.get(0)), nodes.get(ends.get(1)));
            }
        } else {
            Map<List<String>, Double> cheapest = new LinkedHashMap<>();
            for (Relationship relationship : relationships) {
                if (relationship.weight != null) {
                    double weight = Double.parseDouble(relationship.weight.toString());
                    double cost = options.higherWeightsAreCloser ? 1 / weight : weight;
                    if (cost < Double.POSITIVE_INFINITY) {
                        cheapest.merge(ends(relationship, options.followOutEdges, options.followInEdges), cost, Math::min);
                    }
                }
            }
            double[] costs = new double[cheapest.size()];
            cheapest.forEach((ends, cost) -> costs[impl.newEdge(nodes.get(ends.get(0)), nodes.get(ends.get(1))).index()] = cost);
            impl.setCosts(costs);
        }
        Result result = new Result(impl.getOutputProperty(), options.scaledOutputProperty);
        nodeIds.forEach(id -> result.values.put(id, impl.getCentrality(nodes.get(id))));
        return result.scale();
    }

    /** The number of followed relationships at each node or, weighted, the sum of their weights. */
    public Result degree(DegreeOptions options) {
        Graph graph = new Graph();
        Map<String, Node> nodes = new HashMap<>();
        nodeIds.forEach(id -> nodes.put(id, graph.createNode()));
        EdgeMap weights = graph.createEdgeMap();
        for (Relationship relationship : relationships) {
            if (options.weightProperty == null || relationship.weight != null) {
                Edge edge = graph.createEdge(nodes.get(relationship.from), nodes.get(relationship.to));
                if (options.weightProperty != null) {
                    weights.setDouble(edge, Double.parseDouble(relationship.weight.toString()));
                }
            }
        }
        NodeMap degrees = graph.createNodeMap();
        Centrality.weightCentrality(graph, degrees, options.followInEdges, options.followOutEdges,
            options.weightProperty == null ? null : weights);
        Result result = new Result(options.outputProperty == null ? DEFAULT_DEGREE_OUTPUT_PROPERTY : options.outputProperty,
            options.scaledOutputProperty);
        nodeIds.forEach(id -> result.values.put(id, degrees.getDouble(nodes.get(id))));
        return result.scale();
    }

    private static List<String> ends(Relationship relationship, boolean followOutEdges, boolean followInEdges) {
        boolean reversed = followInEdges && !followOutEdges;
        return reversed ? Arrays.asList(relationship.to, relationship.from) : Arrays.asList(relationship.from, relationship.to);
    }
}
