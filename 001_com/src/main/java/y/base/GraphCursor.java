/*
 * Walks one of five sequences, chosen by kind: all nodes or all edges of a graph, or the
 * out-edges, in-edges, or out-edges then in-edges of one node. next and prev follow the links held
 * in nodes and edges, then skip elements whose graph is null, so a loop may remove elements as it
 * goes. With opposite set, current() and node() give the far end of each edge, while edge() still
 * gives the edge itself.
 */
package y.base;

/**
 * A live cursor over the nodes or edges of a graph, or over the edges at a node, optionally
 * reporting the node at the other end of each edge. It steps over elements removed since it was
 * made, so a loop may remove the element it stands on.
 */
final class GraphCursor implements NodeCursor, EdgeCursor {
  /**
   * ALL visits the node's out-edges and then its in-edges, so a self-loop is met twice.
   */
  static final int NODES = 0, EDGES = 1, OUT = 2, IN = 3, ALL = 4;

  private final Graph graph;
  private final Node node;
  private final int kind;
  private final boolean opposite;
  /**
   * The element the cursor stands on, an Edge for every kind except NODES; null once the cursor
   * has run off either end.
   */
  private Object current;
  /** For ALL: whether the cursor is in the in-edge part. */
  private boolean inPart;

  GraphCursor(Graph graph, Node node, int kind, boolean opposite) {
    this.graph = graph;
    this.node = node;
    this.kind = kind;
    this.opposite = opposite;
    toFirst();
  }

  public boolean ok() {
    return current != null;
  }

  public void next() {
    current = skipRemoved(step(current, true), true);
  }

  public void prev() {
    current = skipRemoved(step(current, false), false);
  }

  public void toFirst() {
    switch (kind) {
      case NODES: current = graph.firstNode; break;
      case EDGES: current = graph.firstEdge; break;
      case OUT: current = node.firstOut; break;
      case IN: current = node.firstIn; break;
      default:
        // Starts in the in-edge part only when there are no out-edges; with neither kind of edge,
        // current is null.
        inPart = node.firstOut == null;
        current = inPart ? node.firstIn : node.firstOut;
    }
  }

  public void toLast() {
    switch (kind) {
      case NODES: current = graph.lastNode; break;
      case EDGES: current = graph.lastEdge; break;
      case OUT: current = node.lastOut; break;
      case IN: current = node.lastIn; break;
      default:
        inPart = node.lastIn != null;
        current = inPart ? node.lastIn : node.lastOut;
    }
  }

  public Object current() {
    if (!opposite || current == null) {
      return current;
    }
    Edge e = (Edge) current;
    return kind == OUT ? e.target : kind == IN ? e.source : e.opposite(node);
  }

  public int size() {
    switch (kind) {
      case NODES: return graph.nodeCount();
      case EDGES: return graph.edgeCount();
      case OUT: return node.outDegree;
      case IN: return node.inDegree;
      default: return node.degree();
    }
  }

  public Node node() {
    return (Node) current();
  }

  public Edge edge() {
    return (Edge) current;
  }

  public void cyclicNext() {
    next();
    if (!ok()) {
      toFirst();
    }
  }

  public void cyclicPrev() {
    prev();
    if (!ok()) {
      toLast();
    }
  }

  private Object skipRemoved(Object x, boolean forward) {
    // A removed node or edge has a null graph; stepping on from it works only while its links
    // still lead into the sequence.
    while (x != null && (x instanceof Node ? ((Node) x).graph : ((Edge) x).graph) == null) {
      x = step(x, forward);
    }
    return x;
  }

  private Object step(Object x, boolean forward) {
    if (x == null) {
      return null;
    }
    if (kind == NODES) {
      return forward ? ((Node) x).next : ((Node) x).prev;
    }
    Edge e = (Edge) x;
    switch (kind) {
      case EDGES: return forward ? e.next : e.prev;
      case OUT: return forward ? e.nextOut : e.prevOut;
      case IN: return forward ? e.nextIn : e.prevIn;
      default:
        Edge f = inPart ? (forward ? e.nextIn : e.prevIn) : (forward ? e.nextOut : e.prevOut);
        // Reaching null in the out-part going forward, or in the in-part going back, crosses to
        // the other part: with out-edges a, b and in-edge c, forward gives a, b, c, then null.
        if (f == null && forward != inPart) {
          inPart = forward;
          f = forward ? node.firstIn : node.lastOut;
        }
        return f;
    }
  }
}
