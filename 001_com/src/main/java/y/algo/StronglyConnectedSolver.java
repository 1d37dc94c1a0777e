package y.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;

/**
 * An st-ordering of the undirected graph: s first, t last, and every other node with a neighbour
 * before it and one after it, where s and t are the ends of an edge. On a biconnected graph the
 * order has this property; on any graph it holds every node exactly once.
 */
class StronglyConnectedSolver {
  private final Graph graph;
  private int[] preorder;
  private Node[] parent;
  private Node[] low;
  /**
   * Nodes in preorder; a node's preorder number is its position in this list.
   */
  private final List<Node> visitOrder = new ArrayList<>();

  StronglyConnectedSolver(Graph graph) {
    this.graph = graph;
  }

  /** The order for the graph's first edge, or the nodes as they are when it has no edges. */
  NodeList computeOrder() {
    EdgeCursor ec = graph.edges();
    return ec.ok() ? computeOrderWith(ec.edge()) : new NodeList(graph.nodes());
  }

  /** The order with the source of st first and its target last. */
  NodeList computeOrderWith(Edge st) {
    Node s = st.source();
    Node t = st.target();
    preorder = new int[graph.N()];
    Arrays.fill(preorder, -1);
    parent = new Node[graph.N()];
    low = new Node[graph.N()];
    preorder[s.index()] = 0;
    low[s.index()] = s;
    visitOrder.add(s);
    // Making t the first child of s turns st into a tree edge, so t directly follows s in
    // preorder.
    parent[t.index()] = s;
    visit(t);
    // Further subtrees of s, for nodes not reached through t.
    for (EdgeCursor ec = s.edges(); ec.ok(); ec.next()) {
      Node w = ec.edge().opposite(s);
      if (preorder[w.index()] < 0) {
        parent[w.index()] = s;
        visit(w);
      }
    }

    // Tarjan's list construction: each node goes next to its parent, on the side away from its
    // low point.
    LinkedList<Node> order = new LinkedList<>(Arrays.asList(s, t));
    boolean[] minus = new boolean[graph.N()];
    minus[s.index()] = true;
    for (Node v : visitOrder) {
      if (v == s || v == t) {
        continue;
      }
      Node p = parent[v.index()];
      // indexOf scans the list, so building the order takes quadratic time.
      ListIterator<Node> at = order.listIterator(order.indexOf(p));
      // When v's low point is marked minus, v goes just before p and p becomes plus; otherwise v
      // goes just after p and p becomes minus.
      if (minus[low[v.index()].index()]) {
        at.add(v);
        minus[p.index()] = false;
      } else {
        at.next();
        at.add(v);
        minus[p.index()] = true;
      }
    }
    NodeList result = new NodeList();
    result.addAll(order);
    // Nodes that s does not reach are appended in graph order.
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (preorder[nc.node().index()] < 0) {
        result.add(nc.node());
      }
    }
    return result;
  }

  private void visit(Node v) {
    preorder[v.index()] = visitOrder.size();
    visitOrder.add(v);
    low[v.index()] = v;
    for (EdgeCursor ec = v.edges(); ec.ok(); ec.next()) {
      Node w = ec.edge().opposite(v);
      if (preorder[w.index()] < 0) {
        parent[w.index()] = v;
        visit(w);
        // low[v] is the node of least preorder reached by an edge from v's subtree, the tree edge
        // to the parent included.
        if (preorder[low[w.index()].index()] < preorder[low[v.index()].index()]) {
          low[v.index()] = low[w.index()];
        }
      } else if (preorder[w.index()] < preorder[low[v.index()].index()]) {
        low[v.index()] = w;
      }
    }
  }
}
