package y.algo;

import java.util.Arrays;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;

/**
 * Depth-first search over a whole graph; subclasses receive its events through the protected
 * hooks. Every node not reached yet starts a new tree, in node order. The search follows the
 * edges in both directions unless directed mode is set.
 */
public class Dfs {
  private boolean directed;
  private int[] dfsNumber;
  private int dfsCounter;
  private int compCounter;

  /** With true, only out-edges are followed. */
  public void setDirectedMode(boolean directed) {
    this.directed = directed;
  }

  public void start(Graph graph) {
    // -1 marks a node not reached yet; the array is sized to the graph as of this call.
    dfsNumber = new int[graph.N()];
    Arrays.fill(dfsNumber, -1);
    dfsCounter = 0;
    compCounter = 0;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (dfsNumber[nc.node().index()] < 0) {
        visit(nc.node());
      }
    }
  }

  private void visit(Node v) {
    dfsNumber[v.index()] = dfsCounter;
    preVisit(v, dfsCounter++);
    // Undirected, the edge back to the parent is examined here again, as a non-tree edge.
    for (EdgeCursor ec = directed ? v.outEdges() : v.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      Node w = e.opposite(v);
      // A self-loop, or an edge to a node already numbered, is a non-tree edge.
      boolean treeEdge = dfsNumber[w.index()] < 0;
      preTraverse(e, w, treeEdge);
      if (treeEdge) {
        visit(w);
      }
    }
    // Completion numbers run 0 to N-1 in finishing order, across all trees.
    postVisit(v, dfsNumber[v.index()], compCounter++);
  }

  /** Called when v is first reached, with its preorder number. */
  protected void preVisit(Node v, int dfsNumber) {
  }

  /** Called when v is finished, with its preorder and its completion number. */
  protected void postVisit(Node v, int dfsNumber, int compNumber) {
  }

  /**
   * Called for every edge examined at the current node before the node w at its other end is
   * visited; treeEdge tells whether w is reached for the first time.
   */
  protected void preTraverse(Edge e, Node w, boolean treeEdge) {
  }
}
