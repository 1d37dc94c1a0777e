package com.g1.dcg.graph.neo4j.algo;

import com.g1.dcg.graph.algo.AbstractCentralityImpl;

import java.util.HashMap;
import java.util.Map;

import y.base.DataProvider;
import y.base.Edge;
import y.base.Graph;
import y.base.Node;
import y.base.NodeMap;

/**
 * Collects nodes and weighted edges first. The first getCentrality call builds the yFiles edges
 * and computes all scores once, and after that no nodes or edges may be added.
 */
public abstract class YFilesCentralityImpl extends AbstractCentralityImpl {

  private final Map<NodePair, Double> nodePairCosts = new HashMap<>();
  private final Map<Edge, Double> edgeCosts = new HashMap<>();

  final Graph yGraph = new Graph();
  final boolean directed;
  final DataProvider dataProvider;
  private boolean computed = false;

  NodeMap nodeMap;

  YFilesCentralityImpl(String wp, String op, String dop, String sop, boolean hwc, boolean foe, boolean fie) {
    super(wp, op, dop, sop, hwc);

    if (foe && fie) { // follow both edge directions
      directed = false;
    } else if (foe || fie) {
      directed = true;
    } else {
      throw new IllegalArgumentException("At least one of followOutEdges or followInEdges must be true");
    }

    // To start with, maintain a map of edge weights. Once we're asked for centralities, we'll create the
    // edges and set the weights on them.
    dataProvider = wp == null ? null : new DataProvider() {
      @Override
      public Object get(Object o) {
        return null;
      }

      @Override
      public int getInt(Object o) {
        return 0;
      }

      @Override
      public double getDouble(Object edge) {
        // Only edges created in getCentrality reach here, and each has a cost. An edge missing
        // from edgeCosts would unbox null and throw.
        return edgeCosts.get((Edge) edge);
      }

      @Override
      public boolean getBool(Object o) {
        return false;
      }
    };

  }


  Node newNode() {
    if (computed) {
      throw new IllegalStateException("Nodes cannot be created once centralities have been returned.");
    } else {
      return yGraph.createNode();
    }
  }

  void addEdge(Node source, Node target, Object weight) {
    if (computed) {
      throw new IllegalStateException("Edges cannot be added once centralities have been returned.");
    }

    // Without a weight property, edges go straight into the graph, so parallel edges are kept and
    // no costs are recorded.
    if (weightProperty == null) {
      yGraph.createEdge(source, target);
    } else if (weight != null) { // edges with null weights are skipped and never traversed

      // remember this edge cost -- once we know all edges and all costs, we will create the yFiles graph.
      Double wt = weight instanceof Double ? (Double) weight : Double.valueOf(weight.toString());
      // Weights become costs. With higherWeightsAreCloser, a weight of 4 costs 0.25, and a weight
      // of 0 costs infinity and is dropped below.
      double cost = higherWeightsAreCloser ? 1D / wt : wt;
      if (cost < Double.POSITIVE_INFINITY) { // infinity-valued edges are never added
        NodePair nodePair = new NodePair(source, target);
        // Repeated source-target pairs keep the cheapest cost, so adding 5 then 3, or 3 then 5,
        // both store 3.
        Double oldCost = nodePairCosts.put(nodePair, cost);
        if (oldCost != null && oldCost < cost) {
          nodePairCosts.put(nodePair, oldCost); // old cost is cheaper
        }
      }
    }

  }

  Double getCentrality(Node node) {

    // Building happens only here, so node must belong to yGraph. Later calls just read nodeMap.
    if (!computed) {
      // Create the node map, then build up the graph

      nodeMap = yGraph.createNodeMap();

      // Now create the edges and fill in the edge costs map (so that stats can be computed)

      for (Map.Entry<NodePair, Double> entry : nodePairCosts.entrySet()) {
        NodePair nodePair = entry.getKey();
        Edge edge = yGraph.createEdge(nodePair.source, nodePair.target);
        edgeCosts.put(edge, entry.getValue());
      }

      computeCentrality();

      computed = true;
    }

    return nodeMap.getDouble(node);
  }

  abstract void computeCentrality();

  /**
   * Equality is by node index and order, so A->B and B->A are separate keys, even for an
   * undirected graph.
   */
  private static class NodePair {
    final Node source;
    final Node target;

    public NodePair(Node source, Node target) {
      this.source = source;
      this.target = target;
    }

    @Override
    public int hashCode() {
      // Consistent with equals, which compares the same two indices.
      return 31 * source.index() + target.index();
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      NodePair nodePair = (NodePair) o;
      return source.index() == nodePair.source.index() && target.index() == nodePair.target.index();
    }

    @Override
    public String toString() {
      return "" + source + " -> " + target;
    }
  }
}
