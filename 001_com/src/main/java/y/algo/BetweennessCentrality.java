/*
 * Runs one shortest-path search from every node, breadth-first without weights and with a priority
 * queue otherwise. Each search records every reached node's distance, its number of shortest paths
 * and the edges that end those paths. It then walks the reached nodes from farthest to nearest,
 * pushes each node's dependency back along those edges, and adds the shares into per-node and
 * per-edge sums that are copied into the given maps at the end. In an undirected graph each pair
 * is counted once from each end.
 */
package y.algo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.PriorityQueue;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;

/**
 * Node and edge betweenness: for every ordered pair of distinct nodes (s, t), the share of the
 * shortest s-t paths through each node other than s and t, and through each edge, summed up.
 * Without weights every edge has length 1.
 */
class BetweennessCentrality {

  /**
   * Each overload passes null for the map or the weights it lacks; compute skips a null map and
   * picks the unweighted search when weights are null.
   */
  static void calculate(Graph g, NodeMap nodeBetweenness, boolean directed) {
    compute(g, nodeBetweenness, null, null, directed);
  }

  static void calculate(Graph g, NodeMap nodeBetweenness, DataProvider weights, boolean directed) {
    compute(g, nodeBetweenness, null, weights, directed);
  }

  static void calculate(Graph g, EdgeMap edgeBetweenness, boolean directed) {
    compute(g, null, edgeBetweenness, null, directed);
  }

  static void calculate(Graph g, EdgeMap edgeBetweenness, DataProvider weights, boolean directed) {
    compute(g, null, edgeBetweenness, weights, directed);
  }

  static void calculate(Graph g, NodeMap nodeBetweenness, EdgeMap edgeBetweenness, boolean directed) {
    compute(g, nodeBetweenness, edgeBetweenness, null, directed);
  }

  static void calculate(Graph g, NodeMap nodeBetweenness, EdgeMap edgeBetweenness, DataProvider weights,
                boolean directed) {
    compute(g, nodeBetweenness, edgeBetweenness, weights, directed);
  }

  /**
   * The arrays are indexed by node and edge index, so indexes must run from 0 up to nodeCount and
   * edgeCount; the per-source arrays are reused and reset on each round.
   */
  private static void compute(Graph g, NodeMap nodeBetweenness, EdgeMap edgeBetweenness,
                              DataProvider weights, boolean directed) {
    int nodeCount = g.nodeCount();
    double[] nodeSum = new double[nodeCount];
    double[] edgeSum = new double[g.edgeCount()];
    double[] dist = new double[nodeCount];
    double[] paths = new double[nodeCount];
    double[] dependency = new double[nodeCount];
    List<List<Edge>> predecessors = new ArrayList<>();
    for (int i = 0; i < nodeCount; i++) {
      predecessors.add(new ArrayList<Edge>());
    }

    for (NodeCursor sc = g.nodes(); sc.ok(); sc.next()) {
      Node s = sc.node();
      Arrays.fill(dist, Double.POSITIVE_INFINITY);
      Arrays.fill(paths, 0);
      Arrays.fill(dependency, 0);
      for (List<Edge> list : predecessors) {
        list.clear();
      }
      dist[s.index()] = 0;
      // The source has one path to itself, which seeds the counts the search passes outward.
      paths[s.index()] = 1;
      // the nodes in order of increasing distance from s
      List<Node> settled = weights == null
          ? searchUnweighted(s, directed, dist, paths, predecessors)
          : searchWeighted(s, directed, weights, dist, paths, predecessors);

      // Reverse order makes a node's dependency complete before it is shared out, because every
      // node after it on a shortest path was settled later. For s-a-t with unit lengths, t gives
      // edge a-t a share of 1 and gives a a dependency of 1; a then gives edge s-a 1/1*(1+1)=2,
      // and a's sum gains 1.
      for (int k = settled.size() - 1; k >= 0; k--) {
        Node w = settled.get(k);
        for (Edge e : predecessors.get(w.index())) {
          Node v = e.opposite(w);
          double share = paths[v.index()] / paths[w.index()] * (1 + dependency[w.index()]);
          dependency[v.index()] += share;
          edgeSum[e.index()] += share;
        }
        // The source is an endpoint of its own paths, so it takes no node share.
        if (w != s) {
          nodeSum[w.index()] += dependency[w.index()];
        }
      }
    }

    if (nodeBetweenness != null) {
      for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
        nodeBetweenness.setDouble(nc.node(), nodeSum[nc.node().index()]);
      }
    }
    if (edgeBetweenness != null) {
      for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
        edgeBetweenness.setDouble(ec.edge(), edgeSum[ec.edge().index()]);
      }
    }
  }

  private static List<Node> searchUnweighted(Node s, boolean directed, double[] dist,
                                             double[] paths, List<List<Edge>> predecessors) {
    List<Node> settled = new ArrayList<>();
    ArrayDeque<Node> queue = new ArrayDeque<>();
    queue.add(s);
    while (!queue.isEmpty()) {
      Node v = queue.poll();
      settled.add(v);
      for (EdgeCursor ec = directed ? v.outEdges() : v.edges(); ec.ok(); ec.next()) {
        Edge e = ec.edge();
        Node w = e.opposite(v);
        if (dist[w.index()] == Double.POSITIVE_INFINITY) {
          dist[w.index()] = dist[v.index()] + 1;
          queue.add(w);
        }
        // Runs for every edge, including the one that found w, so w sums the path counts of all
        // neighbours exactly one step closer; edges within a level or pointing backward add
        // nothing.
        if (dist[w.index()] == dist[v.index()] + 1) {
          paths[w.index()] += paths[v.index()];
          predecessors.get(w.index()).add(e);
        }
      }
    }
    return settled;
  }

  private static List<Node> searchWeighted(Node s, boolean directed, DataProvider weights,
                                           double[] dist, double[] paths,
                                           List<List<Edge>> predecessors) {
    List<Node> settled = new ArrayList<>();
    boolean[] done = new boolean[dist.length];
    // Entries are {distance, node}, and a node may be queued several times; the done check
    // discards the stale entries. Settling nodes in distance order relies on the weights not being
    // negative.
    PriorityQueue<Object[]> queue = new PriorityQueue<>(
        (a, b) -> Double.compare((Double) a[0], (Double) b[0]));
    queue.add(new Object[] {0.0, s});
    while (!queue.isEmpty()) {
      Node v = (Node) queue.poll()[1];
      if (done[v.index()]) {
        continue;
      }
      done[v.index()] = true;
      settled.add(v);
      for (EdgeCursor ec = directed ? v.outEdges() : v.edges(); ec.ok(); ec.next()) {
        Edge e = ec.edge();
        Node w = e.opposite(v);
        if (done[w.index()]) {
          continue;
        }
        double length = dist[v.index()] + weights.getDouble(e);
        // A strictly shorter route drops the counts and edges gathered for longer routes, then
        // falls through to the equality test below to count itself.
        if (length < dist[w.index()]) {
          dist[w.index()] = length;
          paths[w.index()] = 0;
          predecessors.get(w.index()).clear();
          queue.add(new Object[] {length, w});
        }
        // Ties add up: reaching w at length 3 through v1 and again through v2 gives paths[w] =
        // paths[v1] + paths[v2].
        if (length == dist[w.index()]) {
          paths[w.index()] += paths[v.index()];
          predecessors.get(w.index()).add(e);
        }
      }
    }
    return settled;
  }
}
