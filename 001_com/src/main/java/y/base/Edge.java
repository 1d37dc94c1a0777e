package y.base;

/**
 * A directed edge of a {@link Graph}, made by {@link Graph#createEdge(Node, Node)}. Its index is
 * its position in the graph's edge sequence. A removed edge keeps its links to its former
 * successors, so a loop that removes the edge it stands on can go on.
 */
public class Edge {
  Graph graph;
  /**
   * Graph renumbers it whenever an earlier edge is removed.
   */
  int index;
  final Node source, target;
  /**
   * Left as they are on removal, so iteration standing on a removed edge can go on.
   */
  Edge prev, next;
  Edge prevOut, nextOut, prevIn, nextIn;

  Edge(Node source, Node target) {
    this.source = source;
    this.target = target;
  }

  public int index() {
    return index;
  }

  /** The graph this edge belongs to, or null while it is removed or hidden. */
  public Graph getGraph() {
    return graph;
  }

  public Node source() {
    return source;
  }

  public Node target() {
    return target;
  }

  /** The other end of this edge; v itself for a self-loop. */
  public Node opposite(Node v) {
    // v must be an end of this edge; any other node yields source.
    return v == source ? target : source;
  }

  /** The next edge leaving the same source, or null. */
  public Edge nextOutEdge() {
    return nextOut;
  }

  /** The next edge entering the same target, or null. */
  public Edge nextInEdge() {
    return nextIn;
  }

  public boolean isSelfLoop() {
    return source == target;
  }

  public String toString() {
    return "edge " + index + " (" + source + " -> " + target + ")";
  }
}
