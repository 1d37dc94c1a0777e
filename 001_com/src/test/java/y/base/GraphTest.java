/*
 * Tests structural rules of Graph. Removing the current element while a cursor walks the graph's
 * edges or a NodeList lets the loop carry on over the remaining elements. Hiding with GraphHider
 * keeps node and edge indices dense, and unhidden elements are appended at the end.
 */
package y.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import y.util.GraphHider;

public class GraphTest {

  private final Graph g = new Graph();
  private final Node a = g.createNode(), b = g.createNode(), c = g.createNode();

  @Test
  public void loopsMayRemoveTheElementTheyStandOn() {
    g.createEdge(a, b);
    g.createEdge(a, c);
    g.createEdge(a, a);
    int seen = 0;
    // Removing ec.edge() inside the loop must not end it early: all three edges are visited, the
    // self-loop included.
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      g.removeEdge(ec.edge());
      seen++;
    }
    assertEquals(3, seen);
    assertEquals(0, g.edgeCount());
    assertNull(a.firstOutEdge());

    NodeList list = new NodeList(g.nodes());
    // Removing the current node from the list being walked is allowed; only c remains.
    for (NodeCursor nc = list.nodes(); nc.ok(); nc.next()) {
      if (nc.node() != c) {
        list.remove(nc.node());
      }
    }
    assertEquals(1, list.size());
    assertSame(c, list.firstNode());
  }

  @Test
  public void indicesStayDenseThroughHideAndUnhide() {
    Edge ab = g.createEdge(a, b);
    Edge bc = g.createEdge(b, c);
    GraphHider hider = new GraphHider(g);

    // Hiding a also hides ab; the remaining nodes and edges are renumbered from 0 and a no longer
    // belongs to any graph.
    hider.hide(a);
    assertEquals(0, b.index());
    assertEquals(1, c.index());
    assertEquals(0, bc.index());
    assertFalse(g.contains(ab));
    assertNull(a.getGraph());

    // Unhidden elements go to the end: a gets index 2, ab gets index 1, and b's in-degree counts
    // ab again.
    hider.unhideAll();
    assertEquals(2, a.index());
    assertEquals(1, ab.index());
    assertSame(a, g.getNodeArray()[2]);
    assertEquals(1, b.inDegree());
  }
}
