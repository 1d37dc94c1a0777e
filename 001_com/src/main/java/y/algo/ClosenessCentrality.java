/*
 * Computes each node's closeness from a row of distances. The unweighted version runs one
 * breadth-first search per node. The weighted version builds one all-pairs table from the edge
 * lengths. Both reduce each row with reciprocalSum.
 */
package y.algo;

import y.base.DataProvider;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;

/**
 * Closeness centrality: the reciprocal of the sum of a node's distances to all other nodes, or 0
 * when some node cannot be reached.
 */
class ClosenessCentrality {

  static void calculate(Graph g, NodeMap closeness, boolean directed) {
    double[] dist = new double[g.nodeCount()];
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      ShortestPaths.uniform(g, nc.node(), directed, dist);
      closeness.setDouble(nc.node(), reciprocalSum(dist));
    }
  }

  static void calculate(Graph g, NodeMap closeness, DataProvider length, boolean directed) {
    double[] cost = new double[g.edgeCount()];
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      cost[ec.edge().index()] = length.getDouble(ec.edge());
    }
    double[][] dist = new double[g.nodeCount()][g.nodeCount()];
    ShortestPaths.allPairs(g, directed, cost, dist);
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      Node v = nc.node();
      closeness.setDouble(v, reciprocalSum(dist[v.index()]));
    }
  }

  private static double reciprocalSum(double[] dist) {
    double sum = 0;
    for (double distance : dist) {
      sum += distance;
    }
    // The node's own zero adds nothing, so distances 0, 1, 2 give 1/3. An unreachable node makes
    // the sum infinite, and a lone node gives sum 0; both yield 0 instead of an infinite result.
    return sum > 0 && sum < Double.POSITIVE_INFINITY ? 1 / sum : 0;
  }
}
