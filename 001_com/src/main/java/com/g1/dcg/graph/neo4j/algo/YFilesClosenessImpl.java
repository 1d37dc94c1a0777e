/*
 * Computes closeness centrality for nodes of a graph built with newNode and newEdge. The first
 * getCentrality call runs all-pairs shortest paths once and freezes the graph. Each call then
 * folds one row of the distance matrix into plain, Dangalchev or Opsahl closeness. The
 * disconnected flag is shared state across calls.
 */
package com.g1.dcg.graph.neo4j.algo;

import com.g1.dcg.graph.algo.AbstractCentralityImpl;

import y.algo.ShortestPaths;
import y.base.Edge;
import y.base.Graph;
import y.base.Node;

public class YFilesClosenessImpl extends AbstractCentralityImpl {

  private final static String DEFAULT_OUTPUT_PROPERTY = "_stp_closeness";

  private boolean useDangalchev;
  private boolean useOpsahl;

  private final Graph yGraph = new Graph();
  private final boolean directed;
  private boolean computed = false;

  /**
   * Per-edge costs handed to ShortestPaths.allPairs. setCosts must therefore be called before the
   * first getCentrality.
   */
  private double[] costs;
  private double[][] distances;
  private int nodeCount;
  /**
   * Set by accumulate on the first infinite distance and never cleared. Once set, later
   * plain-closeness calls skip their loops and return 0.0, even for nodes whose own row is finite.
   */
  private boolean disconnected;


  public YFilesClosenessImpl(String wp, String op, String sop, boolean hwc, boolean foe, boolean fie, boolean udc, boolean uo) {
    super(wp, op, DEFAULT_OUTPUT_PROPERTY, sop, hwc);

    if (foe && fie) { // follow both edge directions
      directed = false;
    } else if (foe || fie) {
      directed = true;
    } else {
      throw new IllegalArgumentException("At least one of followOutEdges or followInEdges must be true");
    }

    // The two variants are mutually exclusive. Neither flag set means plain closeness.
    if (udc && uo) {
      throw new IllegalArgumentException("At most one of useDangalchev and useOpsahl can be true");
    } else {
      useDangalchev = udc;
      useOpsahl = uo;
    }

    disconnected = false;
  }

  public void setCosts(double[] costs) {
    this.costs = costs;
  }

  Node newNode() {
    if (computed) {
      throw new IllegalStateException("Nodes cannot be created once centralities have been returned.");
    } else {
      return yGraph.createNode();
    }
  }

  Edge newEdge(Node source, Node target) {
    if (computed) {
      throw new IllegalStateException("Edges cannot be created once centralities have been returned.");
    } else {
      return yGraph.createEdge(source, target);
    }
  }

  Double getCentrality(Node node) {

    if (!computed) {
      nodeCount = yGraph.nodeCount();
      distances = new double[nodeCount][nodeCount];

      ShortestPaths.allPairs(yGraph, directed, costs, distances);
      computed = true;
    }

    double sum = 0D;
    int nodeIndex = node.index();

    // The loop guard stops plain closeness early once a pair is known to be unreachable. Both
    // variants keep summing regardless.
    for (int j = 0; j < nodeIndex && !(disconnected && !useDangalchev && !useOpsahl); j++) {
      sum = accumulate(sum, distances[nodeIndex][j]);
    }
    // Ignore distance to self.
    for (int j = nodeIndex + 1; j < nodeCount && !(disconnected && !useDangalchev && !useOpsahl); j++) {
      sum = accumulate(sum, distances[nodeIndex][j]);
    }

    // Plain closeness is the reciprocal of the distance sum, so distances 1, 2 and 3 give 1/6.
    // Both variants return the sum as it stands.
    if (useDangalchev || useOpsahl) {
      return sum;
    } else {
      if (disconnected) {
        return 0.0;
      } else {
        return 1D / sum;
      }
    }
  }

  // Updates the sum accumulator, depending on the selected closeness variant.
  private double accumulate(double sum, double v) {
    if (v == Double.POSITIVE_INFINITY) {
      disconnected = true;
    }

    if (useDangalchev) {
      if (v == Double.POSITIVE_INFINITY) {
        // Infinity converts to nothing under Dangalchev closeness.
      } else {
        // Each reachable node adds 2^-d, so distances 1 and 2 add 0.5 and 0.25.
        sum += Math.pow(2, -1.0 * v);
      }
    } else if (useOpsahl) {
      // An infinite distance adds 1/inf = 0, so unreachable nodes drop out without a special case.
      sum += 1D / v;
    } else {
      if (v == Double.POSITIVE_INFINITY) {
        // Forcing the sum to infinity keeps 1/sum at zero.
        sum = Double.POSITIVE_INFINITY;
      } else {
        sum += v; // Accumulates the sum for regular closeness.
      }
    }
    return sum;
  }

  boolean isDisconnected() {
    return disconnected;
  }
}
