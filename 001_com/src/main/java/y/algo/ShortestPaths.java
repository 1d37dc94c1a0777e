package y.algo;

import java.util.ArrayDeque;
import java.util.Arrays;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.Node;

/**
 * Shortest path distances. Distances are indexed by node index; an unreachable node is at
 * positive infinity. Undirected searches use every edge in both directions.
 */
public class ShortestPaths {

  /**
   * Fills dist[i][j] with the distance from the node with index i to the node with index j, the
   * cost of each edge taken from cost by edge index (every edge costs 1 when cost is null).
   * @return false when a cycle of negative cost leaves the distances undefined
   */
  public static boolean allPairs(Graph graph, boolean directed, double[] cost, double[][] dist) {
    // dist must be at least n by n, indexed by node index.
    int n = graph.nodeCount();
    for (int i = 0; i < n; i++) {
      Arrays.fill(dist[i], Double.POSITIVE_INFINITY);
      dist[i][i] = 0;
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      double c = cost == null ? 1 : cost[e.index()];
      int s = e.source().index();
      int t = e.target().index();
      // Of parallel edges the cheapest wins. A negative self-loop at once lowers dist[s][s] below
      // 0.
      dist[s][t] = Math.min(dist[s][t], c);
      if (!directed) {
        // Undirected, one negative edge already forms a negative cycle there and back, so the
        // result is false.
        dist[t][s] = Math.min(dist[t][s], c);
      }
    }
    for (int k = 0; k < n; k++) {
      for (int i = 0; i < n; i++) {
        // Row i cannot improve through a k it does not reach.
        if (dist[i][k] == Double.POSITIVE_INFINITY) {
          continue;
        }
        for (int j = 0; j < n; j++) {
          if (dist[i][k] + dist[k][j] < dist[i][j]) {
            dist[i][j] = dist[i][k] + dist[k][j];
          }
        }
      }
    }
    for (int i = 0; i < n; i++) {
      // A node on a cycle of negative cost ends up below 0 on the diagonal.
      if (dist[i][i] < 0) {
        return false;
      }
    }
    return true;
  }

  /** Fills dist with the number of edges on a shortest path from s to each node. */
  public static void uniform(Graph graph, Node s, boolean directed, double[] dist) {
    Arrays.fill(dist, Double.POSITIVE_INFINITY);
    dist[s.index()] = 0;
    ArrayDeque<Node> queue = new ArrayDeque<>();
    queue.add(s);
    while (!queue.isEmpty()) {
      Node v = queue.poll();
      for (EdgeCursor ec = directed ? v.outEdges() : v.edges(); ec.ok(); ec.next()) {
        Node w = ec.edge().opposite(v);
        if (dist[w.index()] == Double.POSITIVE_INFINITY) {
          // Breadth-first order sets each node once, at its final level.
          dist[w.index()] = dist[v.index()] + 1;
          queue.add(w);
        }
      }
    }
  }
}
