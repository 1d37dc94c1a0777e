package y.algo;

import java.util.Arrays;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.base.WrongGraphStructure;

/**
 * Minimum cost flows with integer bounds, costs and supplies, by successive shortest augmenting
 * paths. A positive supply is a node's net outflow, a negative one its demand. The node
 * potentials written are duals of the flow: no residual edge has a negative reduced cost
 * cost(u, v) + potential(u) - potential(v).
 */
class MinCostFlowSolver {
  private int nodeCount;
  // residual arcs in pairs: arc 2i and its reverse 2i + 1
  private int[] head, capacity, cost;
  private int arcCount;

  /**
   * A flow that meets the supplies and lies within the bounds, of least cost.
   * @return its cost
   * @throws WrongGraphStructure when no such flow exists
   */
  int solveWithSupplies(Graph graph, DataProvider lowerBounds, DataProvider upperBounds,
                        DataProvider costs, DataProvider supplies, EdgeMap flows,
                        NodeMap nodePotentials) {
    int[] balance = new int[graph.N()];
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      balance[nc.node().index()] = supplies.getInt(nc.node());
    }
    // Room for the arcs to the super source and the super sink; each node needs at most one.
    build(graph, upperBounds, costs, lowerBounds, balance, 2 * graph.N());
    // super source and super sink: nodeCount - 2 and nodeCount - 1
    int source = nodeCount - 2;
    int sink = nodeCount - 1;
    int needed = 0;
    int available = 0;
    for (int i = 0; i < graph.N(); i++) {
      if (balance[i] > 0) {
        addArc(source, i, balance[i], 0);
        available += balance[i];
      } else if (balance[i] < 0) {
        addArc(i, sink, -balance[i], 0);
        needed -= balance[i];
      }
    }
    // Every demand must be met, and the supplies must sum to zero; otherwise no feasible flow
    // exists.
    if (augment(source, sink) != needed || available != needed) {
      throw new WrongGraphStructure("No flow meets the supplies and bounds");
    }
    return finish(graph, lowerBounds, costs, flows, nodePotentials);
  }

  /**
   * A maximum flow from source to target within the capacities, of least cost.
   * @return its cost
   */
  int solveBetween(Graph graph, Node source, Node target, DataProvider capacities,
                   DataProvider costs, EdgeMap flows, NodeMap nodePotentials) {
    // No bounds or supplies here; the two extra nodes exist but get no arcs.
    build(graph, capacities, costs, null, new int[graph.N()], 0);
    augment(source.index(), target.index());
    return finish(graph, null, costs, flows, nodePotentials);
  }

  private void build(Graph graph, DataProvider upper, DataProvider costs, DataProvider lower,
                     int[] balance, int extraArcs) {
    nodeCount = graph.N() + 2;
    int arcs = 2 * (graph.E() + extraArcs);
    head = new int[arcs];
    capacity = new int[arcs];
    cost = new int[arcs];
    arcCount = 0;
    // Edges are added in index order, so edge i owns arcs 2i and 2i + 1, which finish relies on.
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      // The lower bound is sent up front: it leaves the capacity and shifts both balances. Bounds
      // [2, 5] on an edge from u with supply 3 leave capacity 3 and u's supply at 1.
      int low = lower == null ? 0 : lower.getInt(e);
      addArc(e.source().index(), e.target().index(), upper.getInt(e) - low, costs.getInt(e));
      balance[e.source().index()] -= low;
      balance[e.target().index()] += low;
    }
  }

  private void addArc(int from, int to, int cap, int c) {
    head[arcCount] = to;
    capacity[arcCount] = cap;
    cost[arcCount++] = c;
    head[arcCount] = from;
    // The reverse arc starts empty with the negated cost, so undoing flow refunds its cost.
    capacity[arcCount] = 0;
    cost[arcCount++] = -c;
  }

  /**
   * Flipping the low bit gives the partner arc (4 and 5 pair up), whose head is this arc's tail.
   */
  private int tail(int arc) {
    return head[arc ^ 1];
  }

  /** Sends flow along cheapest residual paths until none is left; returns the amount. */
  private int augment(int source, int sink) {
    int total = 0;
    int[] dist = new int[nodeCount];
    int[] via = new int[nodeCount];
    while (true) {
      shortestDistances(dist, via, source);
      if (dist[sink] == Integer.MAX_VALUE) {
        return total;
      }
      int amount = Integer.MAX_VALUE;
      // The bottleneck is the smallest residual capacity on the path traced back through via.
      for (int v = sink; v != source; v = tail(via[v])) {
        amount = Math.min(amount, capacity[via[v]]);
      }
      for (int v = sink; v != source; v = tail(via[v])) {
        capacity[via[v]] -= amount;
        // Flow sent forward becomes capacity on the partner, so later paths can cancel it.
        capacity[via[v] ^ 1] += amount;
      }
      total += amount;
    }
  }

  /**
   * Bellman-Ford over the residual arcs from the given node, or from every node at distance 0
   * when from is negative.
   */
  private void shortestDistances(int[] dist, int[] via, int from) {
    // With every node at 0, the search acts as if a virtual source reached all of them at cost 0.
    Arrays.fill(dist, from < 0 ? 0 : Integer.MAX_VALUE);
    Arrays.fill(via, -1);
    if (from >= 0) {
      dist[from] = 0;
    }
    boolean changed = true;
    // At most nodeCount rounds, ending early once a round changes nothing.
    for (int round = 0; round < nodeCount && changed; round++) {
      changed = false;
      for (int arc = 0; arc < arcCount; arc++) {
        int u = tail(arc);
        // Skipping unreached tails keeps MAX_VALUE plus a cost from overflowing.
        if (capacity[arc] > 0 && dist[u] != Integer.MAX_VALUE && dist[u] + cost[arc] < dist[head[arc]]) {
          dist[head[arc]] = dist[u] + cost[arc];
          via[head[arc]] = arc;
          changed = true;
        }
      }
    }
  }

  private int finish(Graph graph, DataProvider lowerBounds, DataProvider costs, EdgeMap flows,
                     NodeMap nodePotentials) {
    int total = 0;
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      // The flow on arc 2i equals the capacity gained by its reverse arc, which started at 0; the
      // lower bound is added back.
      int flow = capacity[2 * e.index() + 1] + (lowerBounds == null ? 0 : lowerBounds.getInt(e));
      flows.setInt(e, flow);
      // The cost includes the flow forced by lower bounds.
      total += flow * costs.getInt(e);
    }
    int[] potential = new int[nodeCount];
    // Shortest distances over the final residual arcs satisfy dist(v) <= dist(u) + cost, so every
    // reduced cost is non-negative.
    shortestDistances(potential, new int[nodeCount], -1);
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      nodePotentials.setInt(nc.node(), potential[nc.node().index()]);
    }
    return total;
  }
}
