/*
 * Unit tests for the y.util helpers: graph copying and hiding, joined cursors, a bounded queue, a
 * skip list, unique random arrays, command-line parsing, bean property serialization and the
 * version printout. Each test builds its own small graph or object, so the tests share no state
 * and can run in any order. The expected counts follow from those inputs, which are traced at the
 * steps below.
 */
package y.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.Test;

import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YCursor;

public class UtilitiesTest {

  @Test
  public void copierCopiesNodesEdgesAndMaps() {
    Graph g = new Graph();
    // Two nodes joined by an edge a to b, plus a self-loop on b, so the copy must have 2 nodes and
    // 2 edges.
    Node a = g.createNode(), b = g.createNode();
    g.createEdge(a, b);
    g.createEdge(b, b);
    NodeMap label = g.createNodeMap();
    label.set(b, "B");
    GraphCopier copier = new GraphCopier();
    // Node-map copying is turned on so that the copy carries a registered node map holding b's
    // label.
    copier.setNodeMapCopying(true);

    Graph copy = copier.copy(g);
    assertEquals(2, copy.nodeCount());
    assertEquals(2, copy.edgeCount());
    // The assertion expects the copy to keep node order, so the second node of the copy carries
    // the label "B".
    assertEquals("B", copy.getRegisteredNodeMaps()[0].get(copy.getNodeArray()[1]));
    // Copying g into itself adds its two nodes again: the returned collection has 2 entries and g
    // grows from 2 to 4 nodes.
    assertEquals(2, copier.copy(g, g).size());
    assertEquals(4, g.nodeCount());
  }

  @Test
  public void hiderHidesSelfLoopsAndMultipleEdges() {
    Graph g = new Graph();
    Node a = g.createNode(), b = g.createNode();
    g.createEdge(a, b);
    // Edges a to b, b to a, and a self-loop on a.
    g.createEdge(b, a);
    g.createEdge(a, a);
    GraphHider hider = new GraphHider(g);

    // Only one of the three edges is left, so both the self-loop and one of the two opposite edges
    // count as hidden here.
    hider.simplifyGraph();
    assertEquals(1, g.edgeCount());
    // Both hidden edges come back, giving 3 again.
    hider.unhideAll();
    assertEquals(3, g.edgeCount());

    // Node c has only a self-loop, so hiding the subgraph of that one edge also hides c and leaves
    // 2 nodes.
    Node c = g.createNode();
    EdgeList loop = new EdgeList();
    loop.add(g.createEdge(c, c));
    GraphHider.hideSubgraph(g, loop.edges());
    assertEquals(2, g.nodeCount());
  }

  @Test
  public void concatenatedCursorMovesBackAcrossTheJoin() {
    Graph g = new Graph();
    Node a = g.createNode(), b = g.createNode(), c = g.createNode();
    // The first cursor holds a and b and the second holds c, so the joined size is 3.
    YCursor cursor = Cursors.concatenate(new NodeList(new Node[] {a, b}).nodes(),
        new NodeList(new Node[] {c}).nodes());
    assertEquals(3, cursor.size());
    cursor.next();
    // Two steps from a cross the join and reach c in the second cursor.
    cursor.next();
    assertEquals(c, cursor.current());
    // Stepping back must cross the join again into the first cursor.
    cursor.prev();
    assertEquals(b, cursor.current());
    // From the last node c, two prev calls reach a and one next returns to b.
    cursor.toLast();
    cursor.prev();
    cursor.prev();
    cursor.next();
    assertEquals(b, cursor.current());
  }

  @Test
  public void boundedQueueIsFirstInFirstOut() {
    // The array fills 2 of the 3 slots and append fills the last one; dequeue returns the oldest
    // value, 1, and leaves 2 values.
    BoundedQueue queue = new BoundedQueue(new Object[] {1, 2}, 3);
    queue.append(3);
    assertEquals(1, queue.dequeue());
    assertEquals(2, queue.size());
  }

  @Test
  public void skipListKeepsOrderAndRemovesTheLastElementThroughItsIterator() {
    SkipList list = new SkipList();
    // Values go in unsorted; the skip list keeps them ascending.
    for (int value : new int[] {5, 1, 9, 3}) {
      list.insertCell(value);
    }
    assertEquals(3, list.findCell(3).getInfo());
    // No cell holds 4, so the successor is the next larger value, 5.
    assertEquals(5, list.findSuccessor(4).getInfo());
    Iterator it = list.iterator();
    StringBuilder order = new StringBuilder();
    while (it.hasNext()) {
      order.append(it.next());
    }
    assertEquals("1359", order.toString());
    // After the loop the iterator last returned 9, so remove deletes it, leaving 3 cells with 5 as
    // the last.
    it.remove();
    assertEquals(3, list.size());
    assertEquals(5, list.lastCell().getInfo());
  }

  @Test
  public void randomAndArguments() {
    // Five unique values from 0 up to 5; the expected output shows the upper bound is excluded, so
    // the sorted result must be exactly 0 to 4 whatever order seed 7 gives.
    int[] unique = new YRandom(7).getUniqueArray(5, 0, 5);
    Arrays.sort(unique);
    assertEquals("[0, 1, 2, 3, 4]", Arrays.toString(unique));

    CommandLineArguments arguments = new CommandLineArguments();
    // "v" is a flag, while "o" takes a value that defaults to out.txt.
    arguments.addOption("v");
    arguments.addArgument("o", "out.txt");
    // "-o x.txt" overrides the default, and the trailing token that belongs to no option becomes
    // the main argument.
    arguments.initFromArguments(new String[] {"-v", "-o", "x.txt", "main"});
    assertTrue(arguments.isOptionSet("v"));
    assertEquals("x.txt", arguments.getArgument("o"));
    assertEquals("main", arguments.getMainArgument());
  }

  /**
   * One int property exposed through a getter and setter pair, so the serializer can reach it by
   * the name "size".
   */
  public static class Bean {
    private int size;

    public int getSize() {
      return size;
    }

    public void setSize(int size) {
      this.size = size;
    }
  }

  @Test
  public void beanSerializerStoresAndRestoresProperties() throws Exception {
    // Writes any value with String.valueOf and reads text back as an Integer, keeping null as
    // null, which is enough for the int property.
    ObjectStringConverter converter = new ObjectStringConverter() {
      public String convertToString(Object value, Class type) {
        return String.valueOf(value);
      }

      public Object convertToObject(String value, Class type) {
        return value == null ? null : Integer.valueOf(value);
      }
    };
    BeanSerializer serializer = new BeanSerializer(Bean.class);
    // Stores the "size" property under the map key "bean.size".
    serializer.addSerializedField("size", "bean.size");
    Bean bean = new Bean();
    bean.setSize(4);
    Map map = new HashMap();

    serializer.store(bean, map, converter);
    assertEquals("4", map.get("bean.size"));
    // Changing the stored text and then restoring shows that restore reads from the map through
    // the converter and sets 9 on the bean.
    map.put("bean.size", "9");
    serializer.restore(bean, map, converter);
    assertEquals(9, bean.getSize());
  }

  @Test
  public void versionPrintsTheEvaluationNotice() {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Output goes to a buffer while main prints; the finally block puts the real stream back even
    // if main throws, so later tests print normally.
    System.setOut(new PrintStream(printed));
    try {
      YVersion.main(new String[0]);
    } finally {
      System.setOut(out);
    }
    // The pattern \R matches any line break, so the split works with either \n or \r\n.
    String[] lines = printed.toString().split("\\R");
    assertEquals("2.11.0.2", lines[0]);
    assertTrue(lines[1].endsWith(" Evaluation Version"));
    assertFalse(printed.toString().contains("expired"));
  }
}
