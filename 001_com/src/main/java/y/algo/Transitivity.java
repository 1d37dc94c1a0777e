package y.algo;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.WrongGraphStructure;
import y.base.YList;
import y.util.Comparators;
import y.util.Maps;

/**
 * Provides algorithms relating to the transitivity of edges
 * in directed graphs.
 */
public class Transitivity
{
  private static void hideBackwardEdges (final Graph graph, EdgeList hiddenEdgesResult)
  {
    // With a null argument the hidden edges are collected locally and not reported back to the
    // caller.
    if (hiddenEdgesResult == null) {
      hiddenEdgesResult = new EdgeList();
    }

    final int[] dfsNumbers = new int[graph.nodeCount()];
    final int[] compNumbers = new int[graph.nodeCount()];

    Dfs dfs = new Dfs() {
      protected void postVisit (Node n, int dfsNumber, int compNumber) {
        dfsNumbers[n.index()] = dfsNumber;
        compNumbers[n.index()] = compNumber;
      }
    };

    dfs.setDirectedMode(true);
    dfs.start(graph);

    int si, ti, cs, ct;
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      si = e.source().index();
      ti = e.target().index();
      cs = dfsNumbers[si];
      ct = dfsNumbers[ti];

      if (cs > ct && compNumbers[si] < compNumbers[ti]) {
        // Backtrack edge, detach...
        hiddenEdgesResult.add(e);
        graph.hide(e);
      }
    }
  }

  private static boolean reduceToChains (Graph graph)
  {
    // Throws WrongGraphStructure on a cyclic graph. It also reorders each node's out-edges by
    // target position.
    final int[] position = sortTopologically(graph);
    if (position.length == 0) return false;
    final NodeList vertices = NodeOrders.toNodeList(graph, position);

    final YList chains = new YList();
    partitionIntoChains(vertices, chains);
    final NodeList[] partition = new NodeList[chains.size()];
    chains.toArray(partition);

    // All original edges are replaced by one path per chain, so each node keeps at most one
    // incoming and one outgoing edge.
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      graph.removeEdge(ec.edge());
    }

    for (int i = 0; i < partition.length; i++) {
      NodeCursor nc = partition[i].nodes();
      Node u = nc.node();
      // A chain of k nodes gets k-1 edges, and a single-node chain gets none.
      for (nc.next(); nc.ok(); nc.next()) {
        Node v = nc.node();
        graph.createEdge(u, v);
        u = v;
      }
    }
    return true;
  }
  public static void transitiveClosure (final Graph graph)
  {
    transitiveClosure(graph, null);
  }

  /**
   * Computes the transitive closure of the specified graph.
   * This method assumes that the graph is acyclic
   * and adds an edge from a node to each node reachable from it
   * unless the graph already contains such an edge.
   *
   * @param graph The graph to close.
   * @param newEdges an <code> EdgeList </code>, or <code> null </code> for
   * storing the newly created edges.
   */
  public static void transitiveClosure
  (final Graph graph, EdgeList newEdges)
  {
    final int[] position = sortTopologically(graph);
    final NodeList vertices = NodeOrders.toNodeList(graph, position);
    YList lst = new YList();
    partitionIntoChains(vertices,lst);
    final NodeList[] partition = new NodeList[lst.size()];
    lst.toArray(partition);

    // closure[p][i] is the smallest topological position in chain p reachable from the node at
    // position i, or MAX_VALUE if none. Each chain is a path in position order, so every later
    // chain node is reachable too, and the test below reduces to closure[p][i] <= j.
    final int[][] closure = computeReachability(partition,
      NodeOrders.toNodeList(graph, position), position);

    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final Node u = nc.node();
      final int i = position[u.index()];
      for (int p = 0; p < partition.length; ++p) {
        for (NodeCursor ncp = partition[p].nodes(); ncp.ok(); ncp.next()) {
          final Node v = ncp.node();
          final int j = position[v.index()];
          // Excluding u == v avoids self-loops, and containsEdge prevents duplicating an existing
          // edge.
          if (closure[p][i] <= j && u != v && !graph.containsEdge(u, v)) {
            final Edge e = graph.createEdge(u, v);
            if (newEdges != null) {
              newEdges.add(e);
            }
          }
        }
      }
    }
  }

  public static void transitiveReduction (final Graph graph)
  {
    transitiveReduction(graph, null);
  }

  /**
   * Reduces the specified graph with respect to the transitivity of edges.
   * This method assumes that the graph is acyclic
   * and removes the edges causing transitive relations from it,
   * whereas the paths between connected nodes are not affected.
   * @param graph The graph to reduce.
   * @param removedEdges an <code> EdgeList </code>, or <code> null </code>.
   * If a list is given, the transitive edges are not removed from the graph
   * but stored in this list instead.
   */
  public static void transitiveReduction
  (final Graph graph, EdgeList removedEdges)
  {
    final int[] position = sortTopologically(graph);
    final NodeList vertices = NodeOrders.toNodeList(graph, position);

    final Node[] nodes = vertices.toNodeArray();
    final int n = position.length;
    // R[i][k] is true when position k is reachable from position i. Memory grows as n squared.
    final boolean[][] R = new boolean[n][n];

    final boolean[] reached = new boolean[n];

    boolean[] mark = null;
    if (removedEdges != null) {
      mark = new boolean[graph.E()];
    }

    // Reverse topological order guarantees that the rows of all successors are final before row i
    // is built.
    for (int i = n-1; i > -1; --i) {
      for (int j = 0; j < n; ++j) {
        R[i][j] = false;
      }
      R[i][i] = true;
      reached[i] = true;
      final Node v = nodes[i];
      for (Edge edge = v.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
        final Node s = edge.target();
        final int si = position[s.index()];
        // If si was already reached through an earlier out-edge, its reach set is already merged.
        if (!reached[si]) {
          // Reachable nodes always lie later in topological order, so the scan starts at si.
          for (int k = si; k < n; ++k) {
            if (R[si][k] && !reached[k]) {
              reached[k] = true;
              R[i][k] = true;
            }
          }
        }
        // Out-edges are sorted by target position, so every k below si reachable from v is already
        // in row i. The edge v->s is transitive exactly when such a k also reaches s.
        for (int k = i + 1; k < si; ++k) {
          if (R[i][k] && R[k][si]) {
            // scan the smaller of the in-edges of s and the out-edges of v
            Edge ec2;
            // Several k can witness the same edge, so mark keeps each edge from being listed
            // twice.
            if (removedEdges != null) {
              if (s.inDegree() < v.outDegree()) {
                for (ec2 = s.firstInEdge(); ec2 != null; ec2 = ec2.nextInEdge()) {
                  if (ec2.source() == v && !mark[ec2.index()]) {
                    mark[ec2.index()] = true;
                    removedEdges.add(ec2);
                  }
                }
              } else {
                for (ec2 = v.firstOutEdge(); ec2 != null; ec2 = ec2.nextOutEdge()) {
                  if (ec2.target() == s && !mark[ec2.index()]) {
                    mark[ec2.index()] = true;
                    removedEdges.add(ec2);
                  }
                }
              }
            } else {
              if (s.inDegree() < v.outDegree()) {
                for (ec2 = s.firstInEdge(); ec2 != null; ec2 = ec2.nextInEdge()) {
                  if (ec2.source() == v) {
                    graph.removeEdge(ec2);
                  }
                }
              } else {
                for (ec2 = v.firstOutEdge(); ec2 != null; ec2 = ec2.nextOutEdge()) {
                  if (ec2.target() == s) {
                    graph.removeEdge(ec2);
                  }
                }
              }
            }
          }
        }
      }

      for (int k = i; k < n; ++k) {
        if (R[i][k]) {
          // Only the entries set for this row are cleared, so the reset costs the size of the
          // reach set rather than n.
          reached[k] = false;
        }
      }
    }
  }

  /**
   * Partitions the vertices into chains.
   * This method is used in transitiveClosure and reduceToChains.
   * @param vertices the vertices to be partitioned.
   * @param chains the list receiving the resulting chains.
   */
  private static void partitionIntoChains
  (NodeList vertices, YList chains)
  {
    // Consumes the vertices list. Each chain greedily extends its tail with a later node it has a
    // direct edge to, so in topological order every chain is a path.
    while (!vertices.isEmpty()) {
      NodeList chain = new NodeList();
      Node n = vertices.firstNode();
      vertices.remove(n);
      chain.add(n);
      for (NodeCursor nc = vertices.nodes(); nc.ok(); nc.next()) {
        Node v = nc.node();
        if (n.getEdgeTo(v) != null) {
          vertices.remove(v);
          chain.add(v);
          n = v;
        }
      }
      chains.add(chain);
    }
  }

  /**
   * Helper method for transitive closure computation.
   * @param partition the node partition.
   * @param vertices the nodes in the partition
   * @param order the topological order.
   */
  private static int[][] computeReachability
  (NodeList[] partition, NodeList vertices, int[] order)
  {
    // partitionOf is indexed by topological position, not by node index.
    final int[] partitionOf = new int[order.length];
    for (int p = 0; p < partition.length; ++p) {
      for (NodeCursor ncp = partition[p].nodes(); ncp.ok(); ncp.next()) {
        final Node s = ncp.node();
        partitionOf[order[s.index()]] = p;
      }
    }
    final int[][] closure = new int[partition.length][partitionOf.length];
    for (int i = 0; i < partition.length; ++i) {
      for (int k = 0; k < partitionOf.length; ++k) {
        closure[i][k] = Integer.MAX_VALUE;
      }
    }

    final NodeCursor nc = vertices.nodes();
    // Reverse order ensures that the columns of all successors are complete before they are merged
    // into column i.
    for (nc.toLast(); nc.ok(); nc.prev()) {
      final Node v = nc.node();
      final int i = order[v.index()];
      for (EdgeCursor ec = v.outEdges(); ec.ok(); ec.next()) {
        final Edge e = ec.edge();
        final Node w = e.target();
        final int k = order[w.index()];
        if (k <= closure[partitionOf[k]][k]) {
          for (int l = 0; l < partition.length; ++l) {
            closure[l][i] = Math.min(closure[l][i], closure[l][k]);
          }
        }
      }
      // A node reaches itself, and it is the earliest node of its own chain that it can reach.
      closure[partitionOf[i]][i] = i;
    }
    return closure;
  }

  private static int[] sortTopologically(final Graph graph)
  {
    final int[] position = new int[graph.nodeCount()];
    if (!NodeOrders.topological(graph, position)) {
      throw new WrongGraphStructure(
        "Graph must be acyclic for this operation"
      );
    }
    // Out-edges end up in increasing order of their target's topological position, which the
    // reduction's transitivity check relies on.
    graph.sortEdges(
      null,
      Comparators.createIntDataTargetComparator(
        Maps.createIndexNodeMap(position)
      )
    );
    return position;
  }
}
