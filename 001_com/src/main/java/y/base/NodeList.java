package y.base;

/**
 * A list of nodes.
 */
public class NodeList extends YList {

  public NodeList() {
  }

  /** The nodes from the cursor's position on. */
  public NodeList(NodeCursor nodes) {
    // Advances the given cursor to its end; it is not reset.
    for (; nodes.ok(); nodes.next()) {
      add(nodes.node());
    }
  }

  /** The nodes from the cursor's position on for which the filter gives true. */
  public NodeList(NodeCursor nodes, DataProvider filter) {
    for (; nodes.ok(); nodes.next()) {
      if (filter.getBool(nodes.node())) {
        add(nodes.node());
      }
    }
  }

  /** The nodes in array order, null entries included. */
  public NodeList(Node[] nodes) {
    for (Node v : nodes) {
      add(v);
    }
  }

  public NodeCursor nodes() {
    return new ListCursor(this);
  }

  /** Removes and returns the first node. */
  public Node popNode() {
    // The list must not be empty.
    return (Node) removeCell(first);
  }

  public Node firstNode() {
    return first == null ? null : (Node) first.info;
  }

  public Node[] toNodeArray() {
    // An array of exactly size() lets toArray fill it without allocating another.
    return (Node[]) toArray(new Node[size()]);
  }
}
