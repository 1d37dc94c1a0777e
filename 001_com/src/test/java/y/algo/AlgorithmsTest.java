/*
 * Tests graph algorithms on small hand-built graphs: network flows, breadth-first layers,
 * bipartition, cluster quality, independent sets, node orders, path enumeration, spanning trees,
 * transitivity, union-find and abort handling. Every test works on the Graph field g and creates
 * nodes through nodes, so v[i] is the i-th node made. names turns a NodeList into letters by that
 * position to keep the expected values short.
 */
package y.algo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import y.base.Edge;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeList;
import y.base.NodeMap;
import y.util.Maps;

public class AlgorithmsTest {

  private final Graph g = new Graph();

  /**
   * Creates count new nodes in g; their order in the array is their creation order.
   */
  private Node[] nodes(int count) {
    Node[] nodes = new Node[count];
    for (int i = 0; i < count; i++) {
      nodes[i] = g.createNode();
    }
    return nodes;
  }

  /** The nodes of the list by their letters, a for the first node made. */
  private static String names(NodeList list, Node[] v) {
    StringBuilder text = new StringBuilder();
    for (Object node : list) {
      // The letter is 'a' plus the node's position in v, so the first node made is a.
      text.append((char) ('a' + Arrays.asList(v).indexOf(node)));
    }
    return text.toString();
  }

  @Test
  public void flows() {
    // Edges are s->a with capacity 5, a->t with 2 and s->t with 1.
    Node[] v = nodes(3); // s, a, t
    EdgeMap capacity = g.createEdgeMap();
    EdgeMap cost = g.createEdgeMap();
    Edge sa = g.createEdge(v[0], v[1]), at = g.createEdge(v[1], v[2]), st = g.createEdge(v[0], v[2]);
    capacity.setInt(sa, 5);
    capacity.setInt(at, 2);
    capacity.setInt(st, 1);
    EdgeMap flow = g.createEdgeMap();
    NodeMap cut = g.createNodeMap();

    // Max flow is 2 through a plus 1 direct, giving 3; sa carries only 2 because at caps it. The
    // cut holds the source side, where a stays reachable (sa has 3 to spare) and t does not.
    assertEquals(3, NetworkFlows.calcMaxFlowMinCut(g, v[0], v[2], capacity, flow, cut));
    assertEquals(2, flow.getInt(sa));
    assertTrue(cut.getBool(v[1]));
    assertFalse(cut.getBool(v[2]));

    // Now sa and at both have capacity 2 at cost 1, and st has capacity 3 at cost 5.
    capacity.setInt(sa, 2);
    capacity.setInt(st, 3);
    cost.setInt(sa, 1);
    cost.setInt(at, 1);
    cost.setInt(st, 5);
    NodeMap potentials = g.createNodeMap();
    // Max flow is 2 + 3 = 5; its cost is 2 units times (1 + 1) over a plus 3 units times 5 direct,
    // 4 + 15 = 19, with st full at 3.
    assertEquals(19, NetworkFlows.minCostFlow(g, v[0], v[2], capacity, cost, flow, potentials));
    assertEquals(3, flow.getInt(st));

    // With supplies only 3 units must move from s to t: 2 take the route over a at cost 2 each and
    // 1 goes direct at cost 5, 4 + 5 = 9.
    NodeMap supply = g.createNodeMap();
    supply.setInt(v[0], 3);
    supply.setInt(v[2], -3);
    assertEquals(2 * 2 + 5, NetworkFlows.minCostFlow(g, capacity, cost, supply, flow, potentials));
    assertEquals(1, flow.getInt(st));
  }

  @Test
  public void scalingInfiniteCapacitiesPastTheIntRangeIsAnError() {
    // s->a has capacity Integer.MAX_VALUE; the test expects scaling it beside the 1 << 30 capacity
    // to raise a RuntimeException with the overflow message.
    Node[] v = nodes(4); // s, a, b, t
    EdgeMap capacity = g.createEdgeMap();
    capacity.setInt(g.createEdge(v[0], v[1]), Integer.MAX_VALUE);
    capacity.setInt(g.createEdge(v[1], v[3]), 1 << 30);
    capacity.setInt(g.createEdge(v[0], v[2]), 1);
    capacity.setInt(g.createEdge(v[2], v[3]), 1);
    try {
      NetworkFlows.calcMaxFlow(g, v[0], v[3], capacity, g.createEdgeMap());
      fail();
    } catch (RuntimeException expected) {
      assertEquals("MaxFlow Error:  Integer-Overflow by infinity scaling!", expected.getMessage());
    }
  }

  @Test
  public void bfsLayers() {
    // The edges are b->a and b->c; from a the layers are still a, b, c, so this call follows edges
    // either way.
    Node[] v = nodes(4); // a - b - c, d apart
    g.createEdge(v[1], v[0]);
    g.createEdge(v[1], v[2]);
    NodeMap layer = g.createNodeMap();

    // d is unreachable from a and gets the layer value -1.
    NodeList[] layers = Bfs.getLayers(g, new NodeList(new Node[] {v[0]}), layer);
    assertEquals(3, layers.length);
    assertEquals("c", names(layers[2], v));
    assertEquals(-1, layer.getInt(v[3]));
    // With the directed flag set, a has no outgoing edges, so only the start layer is left.
    assertEquals(1, Bfs.getLayers(g, new NodeList(new Node[] {v[0]}), true, layer).length);
  }

  @Test
  public void bipartitions() {
    Node[] v = nodes(4);
    // A 4-cycle has even length and is therefore bipartite.
    for (int i = 0; i < 4; i++) {
      g.createEdge(v[i], v[(i + 1) % 4]);
    }
    NodeMap colors = g.createNodeMap();
    assertTrue(Bipartitions.getBipartition(g, colors));
    // Adjacent nodes get opposite colours, so v[2] and v[3] differ.
    assertEquals(Bipartitions.RED, colors.get(v[2]));
    assertEquals(Bipartitions.BLUE, colors.get(v[3]));

    // The chord a-c closes the triangle a-b-c, an odd cycle, so the graph is no longer bipartite.
    g.createEdge(v[0], v[2]);
    assertFalse(Bipartitions.isBipartite(g));
  }

  @Test
  public void clusterQuality() {
    // clusters {a,b} and {c,d}, with edges a-b, c-d and b-c
    Node[] v = nodes(4);
    Edge[] edges = {g.createEdge(v[0], v[1]), g.createEdge(v[2], v[3]), g.createEdge(v[1], v[2])};
    // The map is read by node index: a and b are in cluster 0, c and d in cluster 1.
    NodeMap cluster = Maps.createIndexNodeMap(new int[] {0, 0, 1, 1});

    // Two of three edges lie inside clusters, so normalized is 2/3, and b-c is the one
    // inter-cluster edge. Modularity is 2 * (1/3 - (3/6)^2) = 1/6, since each cluster holds one of
    // three edges and half the degree sum.
    assertEquals(2.0 / 3, ClusterQuality.createNormalized().measure(edges, cluster, 2), 1e-12);
    assertEquals(1, ClusterQuality.createInterClusterCount().measure(edges, cluster, 2), 0);
    assertEquals(1.0 / 6, ClusterQuality.createModularity().measure(edges, cluster, 2), 1e-12);
    assertEquals(5.0 / 6, ClusterQuality.createConnectivityDensity().measure(edges, cluster, 2), 1e-12);
    // The expected default equals 0.2 of normalized plus 0.4 of connectivity density plus 0.4 of
    // modularity.
    assertEquals(0.2 * 2 / 3 + 0.4 * 5 / 6 + 0.4 / 6,
        ClusterQuality.createDefault().measure(edges, cluster, 2), 1e-12);
  }

  @Test
  public void independentSets() {
    Node[] v = nodes(3);
    g.createEdge(v[0], v[1]);
    g.createEdge(v[1], v[2]);

    // On the path a-b-c the two ends form the independent set.
    assertEquals("ac", names(IndependentSets.getIndependentSet(g), v));
    // The partition is ac then b; the node and edge counts afterwards show the graph is left as it
    // was.
    NodeList[] sets = IndependentSets.getIndependentSets(g);
    assertEquals(2, sets.length);
    assertEquals("b", names(sets[1], v));
    assertEquals(3, g.nodeCount());
    assertEquals(2, g.edgeCount());
  }

  @Test
  public void nodeOrders() {
    Node[] v = nodes(4);
    g.createEdge(v[0], v[1]);
    g.createEdge(v[0], v[2]);
    g.createEdge(v[1], v[2]);
    int[] indices = new int[4];

    // The edges are a->b, a->c and b->c, with d isolated. Indices map node index to position (a 0,
    // b 2, c 3, d 1), which is the order a d b c.
    assertTrue(NodeOrders.topological(g, indices));
    assertArrayEquals(new int[] {0, 2, 3, 1}, indices);
    assertEquals("adbc", names(NodeOrders.topological(g), v));
    // Nodes are listed as they finish: c, then b, then a, then d, the only node left.
    assertEquals("cbad", names(NodeOrders.dfsCompletion(g), v));
    NodeOrders.dfsCompletion(g, indices);
    assertArrayEquals(new int[] {2, 1, 0, 3}, indices);
    NodeMap order = g.createNodeMap();
    // toNodeMap stores each node's position in the list, so a gets 2.
    NodeOrders.toNodeMap(NodeOrders.dfsCompletion(g), order);
    assertEquals(2, order.getInt(v[0]));
  }

  @Test
  public void aCycleHasNoTopologicalOrder() {
    Node[] v = nodes(3);
    g.createEdge(v[0], v[1]);
    g.createEdge(v[1], v[2]);
    // b->c and c->b form a cycle.
    g.createEdge(v[2], v[1]);

    // The array form reports a cycle by returning false, while the list form throws.
    assertFalse(NodeOrders.topological(g, new int[3]));
    try {
      NodeOrders.topological(g);
      fail();
    } catch (IllegalArgumentException e) {
      assertEquals("Graph is not acyclic", e.getMessage());
    }
  }

  @Test
  public void stOrder() {
    // a 5-cycle with the chord b - d
    Node[] v = nodes(5);
    // The edge a-b is the s-t edge; an st-numbering puts s first and t last.
    Edge st = g.createEdge(v[0], v[1]);
    for (int i = 1; i < 5; i++) {
      g.createEdge(v[i], v[(i + 1) % 5]);
    }
    g.createEdge(v[1], v[3]);
    int[] indices = new int[5];

    // a is expected to get 0 and b to get 4.
    NodeOrders.st(g, indices, st);
    assertEquals(0, indices[0]);
    assertEquals(4, indices[1]);
    // Each other node needs one neighbour numbered lower and one higher, which is the defining
    // rule of an st-numbering.
    for (int i = 2; i < 5; i++) {
      boolean lower = false, higher = false;
      for (y.base.EdgeCursor ec = v[i].edges(); ec.ok(); ec.next()) {
        int other = indices[ec.edge().opposite(v[i]).index()];
        lower |= other < indices[i];
        higher |= other > indices[i];
      }
      assertTrue(lower && higher);
    }
    // The list form returns all five nodes.
    assertEquals(5, NodeOrders.st(g).size());
  }

  @Test
  public void pathEdgeSets() {
    // a -> b -> d, a -> c -> d, d -> a
    Node[] v = nodes(4);
    g.createEdge(v[0], v[1]);
    g.createEdge(v[1], v[3]);
    g.createEdge(v[0], v[2]);
    g.createEdge(v[2], v[3]);
    g.createEdge(v[3], v[0]);

    // There are two a-to-d paths, via b and via c, and two cycles back to a, a-b-d-a and a-c-d-a,
    // each three edges long.
    assertEquals(2, PathEdgeSets.findAllPaths(g, v[0], v[3], true, null).length);
    EdgeList[] cycles = PathEdgeSets.findAllPaths(g, v[0], v[0], true, null);
    assertEquals(2, cycles.length);
    assertEquals(3, cycles[0].size());
    // Undirected, the edge d->a is itself a one-edge path from a to d; the filter keeps only that
    // one.
    assertEquals(1, PathEdgeSets.findAllPaths(g, v[0], v[3], false, p -> ((EdgeList) p).size() == 1).length);
    // Undirected from b to c: b-a-c, b-d-c, b-a-d-c and b-d-a-c, four paths.
    assertEquals(4, PathEdgeSets.pathCursor(g, v[1], v[2], false).size());
  }

  @Test
  public void spanningTrees() {
    Node[] v = nodes(3);
    EdgeMap cost = g.createEdgeMap();
    cost.setDouble(g.createEdge(v[0], v[1]), 1);
    cost.setDouble(g.createEdge(v[1], v[2]), 2);
    cost.setDouble(g.createEdge(v[0], v[2]), 3);

    // The minimum tree takes the edges of cost 1 and 2, total 3; Kruskal gives the same total.
    assertEquals(3, SpanningTrees.cost(SpanningTrees.minimum(g, cost), cost), 0);
    assertEquals(3, SpanningTrees.cost(SpanningTrees.kruskal(g, cost), cost), 0);
    // Any spanning tree of three nodes has two edges.
    assertEquals(2, SpanningTrees.uniform(g).size());
  }

  @Test
  public void transitivity() {
    Node[] v = nodes(3);
    g.createEdge(v[0], v[1]);
    g.createEdge(v[1], v[2]);
    EdgeList added = new EdgeList();

    // The closure of a->b->c adds only a->c and reports it in added.
    Transitivity.transitiveClosure(g, added);
    assertEquals(1, added.size());
    assertTrue(g.containsEdge(v[0], v[2]));

    EdgeList transitive = new EdgeList();
    // The reduction reports the added edge a->c as transitive; the overload without a list then
    // removes it from g.
    Transitivity.transitiveReduction(g, transitive);
    assertEquals(added.firstCell().getInfo(), transitive.lastEdge());
    Transitivity.transitiveReduction(g);
    assertEquals(2, g.edgeCount());
    assertFalse(g.containsEdge(v[0], v[2]));
  }

  @Test
  public void unionFind() {
    // makeSet puts each value in its own set; union merges the sets of x and y.
    UnionFind sets = new UnionFind();
    UnionFind.Element x = sets.makeSet("x"), y = sets.makeSet("y"), z = sets.makeSet("z");
    sets.union(x, y);
    assertTrue(sets.sameSet(y, x));
    assertFalse(sets.sameSet(x, z));

    Node[] v = nodes(3);
    // NodeUnionFind keeps sets over the nodes of g.
    NodeUnionFind nodeSets = new NodeUnionFind(g);
    nodeSets.union(v[2], v[0]);
    assertTrue(nodeSets.inSameSet(v[0], v[2]));
    assertFalse(nodeSets.inSameSet(v[0], v[1]));
  }

  @Test
  public void anAbortedAlgorithmStops() {
    // Once a handler is attached to g, check returns false until stop is called and true
    // afterwards. After reset and then cancel, check throws AlgorithmAbortedException and the
    // handler stays attached.
    AbortHandler handler = AbortHandler.createForGraph(g);
    assertFalse(AbortHandler.check(g));
    handler.stop();
    assertTrue(AbortHandler.check(g));
    handler.reset();
    handler.cancel();
    try {
      AbortHandler.check(g);
      fail();
    } catch (AlgorithmAbortedException expected) {
      assertTrue(AbortHandler.hasHandler(g));
    }
  }
}
