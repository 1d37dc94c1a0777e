package y.algo;

import java.util.Arrays;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.util.Comparators;
import y.util.pq.BHeapDoubleNodePQ;
import y.util.pq.DoubleNodePQ;

public class SpanningTrees {

  /**
   * Computes a minimum spanning tree of the specified graph for the edge costs
   * as specified by the {@link DataProvider} instance.
   *
   * This method uses {@link #prim(Graph, DataProvider)} to compute the minimum
   * spanning tree and is only provided for convenience.
   */
  public static EdgeList minimum(final Graph graph, final DataProvider edgeCost) {
    return prim(graph, edgeCost);
  }

  /**
   * An implementation of Kruskal's algorithm for minimum spanning tree
   * construction.
   * <p>
   * This algorithm has worst case performance <code>O(m log n)</code>.
   *
   * @see NodeUnionFind
   */
  public static EdgeList kruskal(
      final Graph graph, final DataProvider edgeCost) {
    final EdgeList result = new EdgeList();
    final NodeUnionFind nodeSets = new NodeUnionFind(graph);
    addAcyclicEdges(new EdgeList(graph.edges()), edgeCost, nodeSets, result);
    return result;
  }

  private static void addAcyclicEdges(
      final EdgeList edges,
      final DataProvider cost,
      final NodeUnionFind nodeSets,
      final EdgeList tree) {
    // Ascending cost order makes the first edge that joins two components the cheapest one
    // available, which is what keeps the result minimal.
    edges.sort(Comparators.createDoubleDataComparator(cost));
    for (EdgeCursor edgeCursor = edges.edges();
         edgeCursor.ok();
         edgeCursor.next()) {
      final Edge e = edgeCursor.edge();
      final Node source = e.source();
      final Node target = e.target();

      // An edge inside one set would close a cycle. Self-loops always fail this test, and of
      // several parallel edges only the first in sorted order is kept.
      if (!nodeSets.inSameSet(source, target)) {
        tree.add(e);
        nodeSets.union(source, target);
      }
    }
  }


  /**
   * An implementation of Prim's algorithm for minimum spanning tree
   * construction.
   *
   * This algorithm has worst case performance <code>O(m log n)</code>.
   */
  public static EdgeList prim(final Graph graph,
                              final DataProvider edgeCost) {
    final EdgeList tree = new EdgeList();
    final DoubleNodePQ pq = new BHeapDoubleNodePQ(graph);

    // d holds the cheapest known edge cost linking each node to the tree. Positive infinity means
    // no such edge has been seen yet.
    final double[] d = new double[graph.N()];
    Arrays.fill(d, Double.POSITIVE_INFINITY);

    final Edge[] preDecessor = new Edge[graph.N()];
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      // Every node starts with infinite priority. A node removed while still infinite starts a new
      // component, so a disconnected graph yields a spanning forest with N minus the component
      // count edges.
      pq.add(nc.node(), Double.POSITIVE_INFINITY);
    }

    while (!pq.isEmpty()) {
      final Node secondary = pq.removeMin();
      final int secondaryIndex = secondary.index();
      if (d[secondaryIndex] != Double.POSITIVE_INFINITY)
        tree.add(preDecessor[secondaryIndex]);
      // Negative infinity marks the node as in the tree. No cost compares below it, so the node is
      // never updated again.
      d[secondaryIndex] = Double.NEGATIVE_INFINITY;

      // Update all outnodes
      for (Edge ie = secondary.firstOutEdge();
           ie != null;
           ie = ie.nextOutEdge()) {
        final Node primary = ie.target();
        final int primaryIndex = primary.index();
        final double cost = edgeCost.getDouble(ie);
        // Strict less-than keeps the earlier predecessor when costs tie.
        int comp = cost < d[primaryIndex] ? -1 : (cost == d[primaryIndex] ? 0 : 1);
        if (comp < 0) {
          pq.decreasePriority(primary, cost);
          d[primaryIndex] = cost;
          preDecessor[primaryIndex] = ie;
        }
      }

      // In-edges are scanned as well, so edge direction is ignored.
      for (Edge ie = secondary.firstInEdge();
           ie != null;
           ie = ie.nextInEdge()) {
        final Node primary = ie.source();
        final int primaryIndex = primary.index();
        final double cost = edgeCost.getDouble(ie);
        int comp = cost < d[primaryIndex] ? -1 : (cost == d[primaryIndex] ? 0 : 1);
        if (comp < 0) {
          pq.decreasePriority(primary, cost);
          d[primaryIndex] = cost;
          preDecessor[primaryIndex] = ie;
        }
      }
    }

    return tree;
  }


  /**
   * Computes a minimum spanning tree of this graph if all edge costs are uniform.
   * The resulting tree is not necessarily a minimum spanning tree
   * if not all edge costs are uniform.
   * <p>
   * This algorithm has worst case performance <code>O(n + m)</code>.
   */
  public static EdgeList uniform(final Graph graph) {
    final EdgeList tree = new EdgeList();
    final NodeUnionFind nodeSets = new NodeUnionFind(graph);

    // With equal costs, every spanning forest has the same total, so any acyclic selection in
    // graph order is minimal.
    for (EdgeCursor edgeCursor = graph.edges(); edgeCursor.ok(); edgeCursor.next()) {
      final Edge e = edgeCursor.edge();

      final Node source = e.source();
      final Node target = e.target();

      if (!nodeSets.inSameSet(source, target)) {
        tree.add(e);
        nodeSets.union(source, target);
      }
    }
    return tree;
  }

  public static double cost(final EdgeList mst, final DataProvider edgeCost) {
    // An empty list yields 0.
    double result = 0;
    for (EdgeCursor ec = mst.edges(); ec.ok(); ec.next()) {
      result += edgeCost.getDouble(ec.edge());
    }
    return result;
  }
}
