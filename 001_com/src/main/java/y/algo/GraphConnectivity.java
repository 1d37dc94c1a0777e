/*
 * Finds strongly connected components with Tarjan's depth-first search over out-edges, and
 * biconnected components with a depth-first search over edges in both directions that keeps a
 * stack of edges. Per-node arrays are indexed by node index: order holds the discovery number (-1
 * until visited) and low the earliest discovery number reached. counters carries the next
 * discovery and next component numbers through the recursion. Each node still unvisited, in node
 * order, starts a new search.
 */
package y.algo;

import java.util.ArrayDeque;
import java.util.Arrays;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;

/**
 * Connected parts of a graph.
 */
public class GraphConnectivity {

  /**
   * Numbers the strongly connected components 0 to k-1 and sets each node's number in compNum.
   * @return k
   */
  public static int stronglyConnectedComponents(Graph graph, NodeMap compNum) {
    int[] order = new int[graph.N()];
    int[] low = new int[graph.N()];
    Arrays.fill(order, -1);
    boolean[] onStack = new boolean[graph.N()];
    ArrayDeque<Node> stack = new ArrayDeque<>();
    int[] counters = new int[2]; // next order number, next component number
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (order[nc.node().index()] < 0) {
        strongConnect(nc.node(), order, low, onStack, stack, counters, compNum);
      }
    }
    return counters[1];
  }

  private static void strongConnect(Node v, int[] order, int[] low, boolean[] onStack,
                                    ArrayDeque<Node> stack, int[] counters, NodeMap compNum) {
    order[v.index()] = low[v.index()] = counters[0]++;
    stack.push(v);
    onStack[v.index()] = true;
    for (EdgeCursor ec = v.outEdges(); ec.ok(); ec.next()) {
      Node w = ec.edge().target();
      if (order[w.index()] < 0) {
        strongConnect(w, order, low, onStack, stack, counters, compNum);
        low[v.index()] = Math.min(low[v.index()], low[w.index()]);
      } else if (onStack[w.index()]) {
        // A visited node that is off the stack already belongs to a finished component, so it must
        // not lower low.
        low[v.index()] = Math.min(low[v.index()], order[w.index()]);
      }
    }
    // v roots a component, so every node pushed since v is popped and numbered. For example, with
    // a->b->c->a started at a, all three nodes have low 0 and are numbered together when a
    // finishes.
    if (low[v.index()] == order[v.index()]) {
      Node w;
      do {
        w = stack.pop();
        onStack[w.index()] = false;
        compNum.setInt(w, counters[1]);
      } while (w != v);
      counters[1]++;
    }
  }

  /**
   * Numbers the biconnected components of the undirected graph and sets each edge's number in
   * compNum; a self-loop belongs to no component and gets -1.
   * @return the number of components
   */
  public static int biconnectedComponents(Graph graph, EdgeMap compNum) {
    int[] order = new int[graph.N()];
    int[] low = new int[graph.N()];
    Arrays.fill(order, -1);
    ArrayDeque<Edge> stack = new ArrayDeque<>();
    int[] counters = new int[2]; // next order number, next component number
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (order[nc.node().index()] < 0) {
        biconnect(nc.node(), null, order, low, stack, counters, compNum);
      }
    }
    return counters[1];
  }

  private static void biconnect(Node v, Edge parentEdge, int[] order, int[] low,
                                ArrayDeque<Edge> stack, int[] counters, EdgeMap compNum) {
    order[v.index()] = low[v.index()] = counters[0]++;
    for (EdgeCursor ec = v.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      if (e.isSelfLoop()) {
        compNum.setInt(e, -1);
        continue;
      }
      // Only this exact edge is skipped, not the parent node, so a parallel edge to the parent
      // still counts as a back edge.
      if (e == parentEdge) {
        continue;
      }
      Node w = e.opposite(v);
      if (order[w.index()] < 0) {
        stack.push(e);
        biconnect(w, e, order, low, stack, counters, compNum);
        low[v.index()] = Math.min(low[v.index()], low[w.index()]);
        // No edge from w's subtree reaches above v, so the edges pushed since e, e included, form
        // one component.
        if (low[w.index()] >= order[v.index()]) {
          Edge f;
          do {
            f = stack.pop();
            compNum.setInt(f, counters[1]);
          } while (f != e);
          counters[1]++;
        }
      } else if (order[w.index()] < order[v.index()]) {
        stack.push(e);
        low[v.index()] = Math.min(low[v.index()], order[w.index()]);
      }
    }
  }
}
