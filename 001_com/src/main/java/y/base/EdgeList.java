package y.base;

import java.util.Collection;

/**
 * A list of edges.
 */
public class EdgeList extends YList {

  public EdgeList() {
  }

  /** The edges from the cursor's position on. */
  public EdgeList(EdgeCursor edges) {
    // Advances the given cursor to its end.
    for (; edges.ok(); edges.next()) {
      add(edges.edge());
    }
  }

  public EdgeList(Collection edges) {
    addAll(edges);
  }

  public EdgeCursor edges() {
    return new ListCursor(this);
  }

  /** Removes and returns the first edge. */
  public Edge popEdge() {
    return (Edge) removeCell(first);
  }

  public Edge lastEdge() {
    // null when the list is empty.
    return last == null ? null : (Edge) last.info;
  }
}
