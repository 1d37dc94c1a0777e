/*
 * Tests Centrality and ShortestPaths on the directed path a->b->c and on a weighted square.
 * Centrality calls write into one shared NodeMap, so each assertion reads the values left by the
 * call just before it.
 */
package y.algo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import y.base.Edge;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeMap;

public class CentralityTest {

  /** The path a - b - c, with edges a->b and b->c. */
  private final Graph path = new Graph();
  /**
   * Fields are set up in declaration order, so the nodes exist before the edges are made.
   */
  private final Node a = path.createNode(), b = path.createNode(), c = path.createNode();
  private final Edge ab = path.createEdge(a, b), bc = path.createEdge(b, c);

  @Test
  public void measuresOnAPath() {
    NodeMap values = path.createNodeMap();
    EdgeMap edgeValues = path.createEdgeMap();

    // Undirected, each ordered pair counts: b lies on a to c and on c to a, giving 2.
    Centrality.nodeEdgeBetweenness(path, values, edgeValues, false, null);
    assertEquals(0, values.getDouble(a), 0);
    assertEquals(2, values.getDouble(b), 0); // (a,c) and (c,a)
    assertEquals(4, edgeValues.getDouble(ab), 0); // (a,b), (b,a), (a,c), (c,a)
    // After normalize, b's 2 is expected to read 1.
    Centrality.normalize(path, values);
    assertEquals(1, values.getDouble(b), 0);

    Centrality.closenessCentrality(path, values, false, null);
    // The expected values match the reciprocal of summed distances: a has 1 + 2 = 3, so 1/3, and b
    // has 1 + 1 = 2, so 0.5.
    assertEquals(1.0 / 3, values.getDouble(a), 1e-12);
    assertEquals(0.5, values.getDouble(b), 1e-12);

    // The expected values match the reciprocal of the largest distance: a's farthest node is 2
    // away, b's is 1.
    Centrality.graphCentrality(path, values, false, null);
    assertEquals(0.5, values.getDouble(a), 0);
    assertEquals(1, values.getDouble(b), 0);

    // With these flags, a scoring 0 and b scoring 1 matches their in-degrees on this path.
    Centrality.degreeCentrality(path, values, true, false);
    assertEquals(0, values.getDouble(a), 0);
    assertEquals(1, values.getDouble(b), 0);

    EdgeMap weights = path.createEdgeMap();
    weights.setDouble(ab, 2.5);
    weights.setDouble(bc, 4);
    // b's value is the sum of its two edge weights, 2.5 + 4 = 6.5.
    Centrality.weightCentrality(path, values, true, true, weights);
    assertEquals(6.5, values.getDouble(b), 0);
    // With weights, a's farthest node c is 2.5 + 4 = 6.5 away, giving 1/6.5.
    Centrality.graphCentrality(path, values, false, weights);
    assertEquals(1.0 / 6.5, values.getDouble(a), 1e-12);
  }

  @Test
  public void weightsChooseTheShortestPaths() {
    // the square a - b - c - d - a; with weights the way over b is the only short one
    Graph g = new Graph();
    Node a = g.createNode(), b = g.createNode(), c = g.createNode(), d = g.createNode();
    EdgeMap weights = g.createEdgeMap();
    weights.setDouble(g.createEdge(a, b), 1);
    weights.setDouble(g.createEdge(b, c), 1);
    weights.setDouble(g.createEdge(c, d), 5);
    weights.setDouble(g.createEdge(d, a), 5);
    NodeMap values = g.createNodeMap();

    // Unweighted, a and c have two shortest paths, over b and over d, so each of b and d gets half
    // per direction, 1 in total.
    Centrality.nodeBetweenness(g, values, false, null);
    assertEquals(1, values.getDouble(b), 0);
    assertEquals(1, values.getDouble(d), 0);

    // Weighted, a to c costs 2 over b against 10 over d, so b takes the full share in both
    // directions and d gets 0.
    Centrality.nodeBetweenness(g, values, false, weights);
    assertEquals(2, values.getDouble(b), 0);
    assertEquals(0, values.getDouble(d), 0);
  }

  @Test
  public void directedPathsFollowTheEdges() {
    double[][] dist = new double[3][3];

    // Directed, a reaches c in two steps, while c cannot reach a at all.
    ShortestPaths.allPairs(path, true, null, dist);
    assertEquals(2, dist[a.index()][c.index()], 0);
    assertEquals(Double.POSITIVE_INFINITY, dist[c.index()][a.index()], 0);

    // Undirected, with costs given per edge index (ab 3, bc 4), c to a costs 4 + 3 = 7.
    ShortestPaths.allPairs(path, false, new double[] {3, 4}, dist);
    assertEquals(7, dist[c.index()][a.index()], 0);

    NodeMap values = path.createNodeMap();
    Centrality.nodeBetweenness(path, values, true, null);
    // Directed, only the pair (a,c) passes through b.
    assertEquals(1, values.getDouble(b), 0); // only (a,c)
    Centrality.closenessCentrality(path, values, true, null);
    assertEquals(0, values.getDouble(c), 0); // c reaches nothing
  }
}
