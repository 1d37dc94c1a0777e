package y.base;

/**
 * A node of a {@link Graph}, made by {@link Graph#createNode()}. Its index is its position in the
 * graph's node sequence.
 */
public class Node {
  /**
   * graph is null while the node is removed or hidden; cursors skip such nodes.
   */
  Graph graph;
  int index;
  Node prev, next;
  Edge firstOut, lastOut, firstIn, lastIn;
  /**
   * Kept in step with the edge lists; degree() and the cursor sizes read these counts.
   */
  int outDegree, inDegree;

  Node(Graph graph) {
    this.graph = graph;
  }

  public int index() {
    return index;
  }

  /** The graph this node belongs to, or null while it is removed or hidden. */
  public Graph getGraph() {
    return graph;
  }

  /** In-degree plus out-degree, so a self-loop counts twice. */
  public int degree() {
    return inDegree + outDegree;
  }

  public int inDegree() {
    return inDegree;
  }

  public int outDegree() {
    return outDegree;
  }

  /** The out-edges followed by the in-edges; a self-loop appears in both parts. */
  public EdgeCursor edges() {
    // No graph is passed, because edge cursors read only this node's lists.
    return new GraphCursor(null, this, GraphCursor.ALL, false);
  }

  public EdgeCursor inEdges() {
    return new GraphCursor(null, this, GraphCursor.IN, false);
  }

  public EdgeCursor outEdges() {
    return new GraphCursor(null, this, GraphCursor.OUT, false);
  }

  /** The opposite end of each edge of {@link #edges()}, in the same order. */
  public NodeCursor neighbors() {
    return new GraphCursor(null, this, GraphCursor.ALL, true);
  }

  /** The sources of the in-edges. */
  public NodeCursor predecessors() {
    return new GraphCursor(null, this, GraphCursor.IN, true);
  }

  /** The targets of the out-edges. */
  public NodeCursor successors() {
    return new GraphCursor(null, this, GraphCursor.OUT, true);
  }

  public Edge firstInEdge() {
    return firstIn;
  }

  public Edge firstOutEdge() {
    return firstOut;
  }

  /** An out-edge from this node to v, or null when there is none. */
  public Edge getEdgeTo(Node v) {
    // Linear in the out-degree; with several edges to v, the first in out-order is returned.
    for (Edge e = firstOut; e != null; e = e.nextOut) {
      if (e.target == v) {
        return e;
      }
    }
    return null;
  }

  public String toString() {
    return "node " + index;
  }
}
