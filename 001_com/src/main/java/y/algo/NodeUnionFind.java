package y.algo;

import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;

/**
 * Disjoint sets over the nodes of a graph, which start as one set per node.
 */
public class NodeUnionFind {
  private final UnionFind unionFind = new UnionFind();
  /**
   * Indexed by node index as read at construction, so the graph's nodes must not change while this
   * is in use.
   */
  private final UnionFind.Element[] elements;

  public NodeUnionFind(Graph graph) {
    elements = new UnionFind.Element[graph.N()];
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      elements[nc.node().index()] = unionFind.makeSet(nc.node());
    }
  }

  public boolean inSameSet(Node a, Node b) {
    return unionFind.sameSet(elements[a.index()], elements[b.index()]);
  }

  public void union(Node a, Node b) {
    unionFind.union(elements[a.index()], elements[b.index()]);
  }
}
