package y.algo;

import y.base.DataProvider;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.NodeCursor;
import y.base.NodeMap;

/**
 * A collection of Centrality measures for undirected and directed graphs.
 * Among them are the closeness and graph centrality measures as well as
 * node and edge betweenness centrality.
 * Also simple weight and degree centralities are provided.
 * <b>This algorithm does not support the {@link y.algo.AbortHandler} mechanism.</b>
 */
public class Centrality {

  /**
   * Computes the betweenness centrality for all nodes.
   * @param g the Graph to examine.
   * @param nodeBetweenness stores the node betweenness measures for all the nodes in the graph.
   * @param undirectedShortestPath flag passed on to the shortest path search.
   * @param weights a DataProvider which provides the path weights of the edges.
   * if a null value is passed, the unweighted computation is used.
   */
  public static void nodeBetweenness(Graph g, NodeMap nodeBetweenness, boolean undirectedShortestPath, DataProvider weights) {
    // Null weights selects the unweighted computation; otherwise the provider gives each edge's
    // weight.
    if (weights == null) {
      BetweennessCentrality.calculate(g, nodeBetweenness, undirectedShortestPath);
    } else {
      BetweennessCentrality.calculate(g, nodeBetweenness, weights, undirectedShortestPath);
    }
  }

  /**
   * Computes the betweenness centrality for the edges.
   * @param g the Graph to examine.
   * @param edgeBetweenness stores the edge betweenness measures for
   * all the edges in the graph.
   * @param undirectedShortestPath flag passed on to the shortest path search.
   * @param weights a DataProvider which provides the path weights of the edges.
   * if a null value is passed, the unweighted computation is used.
   */
  public static void edgeBetweenness(Graph g, EdgeMap edgeBetweenness, boolean undirectedShortestPath, DataProvider weights) {
    // Same choice as for nodes: a null provider means every edge counts equally.
    if (weights == null) {
      BetweennessCentrality.calculate(g, edgeBetweenness, undirectedShortestPath);
    } else {
      BetweennessCentrality.calculate(g, edgeBetweenness, weights, undirectedShortestPath);
    }
  }

  /**
   * The node and edge centrality measure for the graph.
   * @param g the Graph to examine.
   * @param nodeBetweenness stores the node betweenness measures for all the nodes in the graph.
   * @param edgeBetweenness stores the edge betweenness measures for all the edges in the graph.
   * @param undirectedShortestPath flag passed on to the shortest path search.
   * @param weights a DataProvider which provides the path weights of the edges.
   * if a null value is passed, the unweighted computation is used.
   */
  public static void nodeEdgeBetweenness(Graph g, NodeMap nodeBetweenness, EdgeMap edgeBetweenness,
                                         boolean undirectedShortestPath, DataProvider weights) {
    // Computes both measures in one call; both maps are filled.
    if (weights == null) {
      BetweennessCentrality.calculate(g, nodeBetweenness, edgeBetweenness, undirectedShortestPath);
    } else {
      BetweennessCentrality.calculate(g, nodeBetweenness, edgeBetweenness, weights, undirectedShortestPath);
    }
  }

  /**
   * Computes the closeness centrality for all nodes.
   * Closeness centrality is useful to determine the set of "facilities", i.e.
   * the nodes that are centrally located.
   * A lengths provider can be used to specify edge lengths.
   * @param g the graph to examine
   * @param closeness stores the closeness values for each node
   * @param undirectedShortestPath flag passed on to the shortest path search.
   * @param length The lengths Provider, which determines the lengths of edges.
   * if a null value is passed, the unweighted computation is used.
   */
  public static void closenessCentrality(Graph g, NodeMap closeness, boolean undirectedShortestPath, DataProvider length) {
    // Null length provider means unweighted shortest paths.
    if (length == null) {
      ClosenessCentrality.calculate(g, closeness, undirectedShortestPath);
    } else {
      ClosenessCentrality.calculate(g, closeness, length, undirectedShortestPath);
    }
  }

  /**
   * Computes the graph centrality for all nodes.
   * Graph centrality is a measurement to find the easiest accessible nodes in
   * the graph.
   * @param g the graph to examine
   * @param graphCentrality stores the graph centrality values for each node
   * @param undirectedShortestPath flag passed on to the shortest path search.
   * @param length The lengths Provider, which determines the lengths of edges.
   * if a null value is passed, the unweighted computation is used.
   */
  public static void graphCentrality(Graph g, NodeMap graphCentrality,
                                     boolean undirectedShortestPath, DataProvider length) {
    if (length == null) {
      // Null length provider means unweighted distances.
      GraphCentrality.calculate(g, graphCentrality, undirectedShortestPath);
    } else {
      GraphCentrality.calculate(g, graphCentrality, length, undirectedShortestPath);
    }
  }

  /**
   * Sets the node-degree centrality for all nodes to the importance map.
   * Node degree centrality has a time complexity of O(n).
   * @param g the graph to examine
   * @param degreeCentrality stores the degree values for each node
   * @param in if true incoming edges are counted
   * @param out if true outgoing edges are counted
   */
  public static void degreeCentrality(Graph g, NodeMap degreeCentrality,
                                      boolean in, boolean out) {
    for (NodeCursor curs = g.nodes(); curs.ok(); curs.next()) {
      int deg = 0;
      // With both flags false every node gets 0; with both true a self-loop counts twice.
      if (in) deg += curs.node().inDegree();
      if (out) deg += curs.node().outDegree();
      degreeCentrality.setDouble(curs.node(), deg);
    }
  }

  /**
   * Sets the node-weight centrality for all nodes to the importance map.
   * Node weight centrality has a time complexity of O(n + m).
   * @param g the graph to examine
   * @param weightCentrality stores the weight values for each node
   * @param in if true incoming edges are included
   * @param out if true outgoing edges are included
   * @param weight The weights Provider, which determines the weights of the edges.
   * If weight is <code>null</code>, the degree centrality is computed instead.
   */
  public static void weightCentrality(Graph g, NodeMap weightCentrality,
                                      boolean in, boolean out, DataProvider weight) {
    if (weight == null) {
      // Falls back to degree counts, so both methods write the same map type.
      degreeCentrality(g, weightCentrality, in, out);
      return;
    }
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      double w = 0;
      if (in) {
        for (EdgeCursor ec = nc.node().inEdges(); ec.ok(); ec.next()) {
          // Weights are summed as doubles; a self-loop contributes its weight for both in and out
          // when both flags are set.
          w += weight.getDouble(ec.edge());
        }
      }
      if (out) {
        for (EdgeCursor ec = nc.node().outEdges(); ec.ok(); ec.next()) {
          w += weight.getDouble(ec.edge());
        }
      }
      weightCentrality.setDouble(nc.node(), w);
    }
  }

  /**
   * Normalizes the centrality values for all nodes by dividing them by the
   * maximum value. If the maximum value is not positive, the values remain unchanged.
   * time complexity is O(n)
   * @param g the graph to examine.
   * @param nodeMap the NodeMap to normalize.
   */
  public static void normalize(Graph g, NodeMap nodeMap) {
    // Starting at the lowest double lets negative values set the maximum; for an empty graph it
    // stays negative and nothing changes.
    double max = -Double.MAX_VALUE;
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      if (nodeMap.getDouble(nc.node()) > max) {
        max = nodeMap.getDouble(nc.node());
      }
    }
    // Example: values 2, 4, 8 become 0.25, 0.5, 1.0; an all-zero or all-negative map is left
    // unchanged, avoiding division by zero.
    if (max > 0) {
      for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
        nodeMap.setDouble(nc.node(), nodeMap.getDouble(nc.node()) / max);
      }
    }
  }

  /**
   * Normalizes the centrality values for all edges by dividing them by the
   * maximum value. If the maximum value is not positive, the values remain unchanged.
   * time complexity is O(m)
   * @param g the graph to examine.
   * @param edgeMap the EdgeMap to normalize.
   */
  public static void normalize(Graph g, EdgeMap edgeMap) {
    double max = -Double.MAX_VALUE;
    for (EdgeCursor nc = g.edges(); nc.ok(); nc.next()) {
      if (edgeMap.getDouble(nc.edge()) > max) {
        max = edgeMap.getDouble(nc.edge());
      }
    }
    // Same rule as for nodes: only a positive maximum triggers division.
    if (max > 0) {
      for (EdgeCursor nc = g.edges(); nc.ok(); nc.next()) {
        edgeMap.setDouble(nc.edge(), edgeMap.getDouble(nc.edge()) / max);
      }
    }
  }

}
