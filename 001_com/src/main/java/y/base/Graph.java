package y.base;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import y.util.Cursors;
import y.util.Maps;

/**
 * A directed graph. Node and edge indices are dense and follow the iteration order: removing or
 * hiding an element renumbers the elements after it, and a new or re-inserted element is
 * appended at the end. Self-loops and parallel edges are allowed.
 */
public class Graph {
  Node firstNode, lastNode;
  Edge firstEdge, lastEdge;
  private int nodeCount, edgeCount;
  private final List<NodeMap> nodeMaps = new ArrayList<>();
  private final List<EdgeMap> edgeMaps = new ArrayList<>();
  private final Map<Object, DataProvider> dataProviders = new HashMap<>();

  public Node createNode() {
    Node v = new Node(this);
    appendNode(v);
    return v;
  }

  /**
   * Creates an edge from v to w, appended to v's out-edges, w's in-edges and the graph's edges.
   */
  public Edge createEdge(Node v, Node w) {
    Edge e = new Edge(v, w);
    appendEdge(e);
    return e;
  }

  /** Removes v together with its edges. */
  public void removeNode(Node v) {
    // Out-edges go first. A self-loop leaves both lists on its first removal, so the second loop
    // never meets it.
    while (v.firstOut != null) {
      removeEdge(v.firstOut);
    }
    while (v.firstIn != null) {
      removeEdge(v.firstIn);
    }
    if (v.prev == null) firstNode = v.next; else v.prev.next = v.next;
    if (v.next == null) lastNode = v.prev; else v.next.prev = v.prev;
    // Each removal renumbers every later node, in time linear in the nodes after v.
    for (Node u = v.next; u != null; u = u.next) {
      u.index--;
    }
    nodeCount--;
    // A null graph marks the node as removed; reInsertNode requires it.
    v.graph = null;
  }

  /** Removes e; e keeps its own links, so iteration from it goes on. */
  public void removeEdge(Edge e) {
    // Rejects an edge of another graph or one already removed, whose links would break these
    // lists.
    if (e.graph != this) {
      throw new IllegalArgumentException("Edge is not in this graph: " + e);
    }
    if (e.prev == null) firstEdge = e.next; else e.prev.next = e.next;
    if (e.next == null) lastEdge = e.prev; else e.next.prev = e.prev;
    // As with nodes, every later edge moves down one index.
    for (Edge f = e.next; f != null; f = f.next) {
      f.index--;
    }
    edgeCount--;
    Node v = e.source;
    if (e.prevOut == null) v.firstOut = e.nextOut; else e.prevOut.nextOut = e.nextOut;
    if (e.nextOut == null) v.lastOut = e.prevOut; else e.nextOut.prevOut = e.prevOut;
    v.outDegree--;
    Node w = e.target;
    if (e.prevIn == null) w.firstIn = e.nextIn; else e.prevIn.nextIn = e.nextIn;
    if (e.nextIn == null) w.lastIn = e.prevIn; else e.nextIn.prevIn = e.prevIn;
    w.inDegree--;
    e.graph = null;
  }

  /** Takes v and its edges out of the graph without events; {@link #unhide(Node)} undoes it. */
  public void hide(Node v) {
    removeNode(v);
  }

  public void hide(Edge e) {
    removeEdge(e);
  }

  public void unhide(Node v) {
    reInsertNode(v);
  }

  public void unhide(Edge e) {
    reInsertEdge(e);
  }

  /** Puts a removed node back at the end of the nodes. */
  public void reInsertNode(Node v) {
    if (v.graph != null) {
      throw new IllegalStateException("Node is in a graph: " + v);
    }
    appendNode(v);
  }

  /** Puts a removed edge back at the end of the lists; both its ends must be in this graph. */
  public void reInsertEdge(Edge e) {
    // Both ends must be back first, so re-insert nodes before their edges.
    if (e.graph != null || e.source.graph != this || e.target.graph != this) {
      throw new IllegalStateException("Edge cannot be re-inserted: " + e);
    }
    appendEdge(e);
  }

  public boolean contains(Node v) {
    return v.graph == this;
  }

  public boolean contains(Edge e) {
    return e.graph == this;
  }

  /** Whether an edge from source to target exists. */
  public boolean containsEdge(Node source, Node target) {
    // Direction counts: only an edge from source to target matches.
    return source.graph == this && source.getEdgeTo(target) != null;
  }

  public int N() {
    return nodeCount;
  }

  public int E() {
    return edgeCount;
  }

  public int nodeCount() {
    return nodeCount;
  }

  public int edgeCount() {
    return edgeCount;
  }

  public boolean isEmpty() {
    return nodeCount == 0;
  }

  public NodeCursor nodes() {
    return new GraphCursor(this, null, GraphCursor.NODES, false);
  }

  public EdgeCursor edges() {
    return new GraphCursor(this, null, GraphCursor.EDGES, false);
  }

  public Iterator nodeObjects() {
    return Cursors.createIterator(nodes());
  }

  /** A new array of the nodes, the node with index i at position i. */
  public Node[] getNodeArray() {
    Node[] nodes = new Node[nodeCount];
    for (Node v = firstNode; v != null; v = v.next) {
      // Relies on the indices being dense, 0 to N-1.
      nodes[v.index] = v;
    }
    return nodes;
  }

  /** A new node map, registered with this graph until it is disposed. */
  public NodeMap createNodeMap() {
    NodeMap map = (NodeMap) Maps.createHashedDataMap();
    nodeMaps.add(map);
    return map;
  }

  /** A new edge map, registered with this graph. */
  public EdgeMap createEdgeMap() {
    EdgeMap map = (EdgeMap) Maps.createHashedDataMap();
    edgeMaps.add(map);
    return map;
  }

  public void disposeNodeMap(NodeMap map) {
    nodeMaps.remove(map);
  }

  public NodeMap[] getRegisteredNodeMaps() {
    // A copy; changing the array leaves the registrations as they are.
    return nodeMaps.toArray(new NodeMap[0]);
  }

  public EdgeMap[] getRegisteredEdgeMaps() {
    return edgeMaps.toArray(new EdgeMap[0]);
  }

  /** Registers dp under key, replacing any provider under an equal key. */
  public void addDataProvider(Object key, DataProvider dp) {
    // Keys are compared with equals and hashCode.
    dataProviders.put(key, dp);
  }

  /** The provider under key, or null. */
  public DataProvider getDataProvider(Object key) {
    return dataProviders.get(key);
  }

  public void removeDataProvider(Object key) {
    dataProviders.remove(key);
  }

  public Object[] getDataProviderKeys() {
    return dataProviders.keySet().toArray();
  }

  /**
   * Reorders each node's in-edges with inEdgeOrder and out-edges with outEdgeOrder; a null
   * comparator leaves that list as it is. Indices do not change.
   */
  public void sortEdges(Comparator inEdgeOrder, Comparator outEdgeOrder) {
    for (Node v = firstNode; v != null; v = v.next) {
      if (inEdgeOrder != null) {
        List<Edge> in = new ArrayList<>();
        for (Edge e = v.firstIn; e != null; e = e.nextIn) {
          in.add(e);
        }
        in.sort(inEdgeOrder);
        // Relinked in sorted order; the graph's edge sequence and indices stay untouched.
        v.firstIn = v.lastIn = null;
        for (Edge e : in) {
          e.prevIn = v.lastIn;
          e.nextIn = null;
          if (v.lastIn == null) v.firstIn = e; else v.lastIn.nextIn = e;
          v.lastIn = e;
        }
      }
      if (outEdgeOrder != null) {
        List<Edge> out = new ArrayList<>();
        for (Edge e = v.firstOut; e != null; e = e.nextOut) {
          out.add(e);
        }
        out.sort(outEdgeOrder);
        v.firstOut = v.lastOut = null;
        for (Edge e : out) {
          e.prevOut = v.lastOut;
          e.nextOut = null;
          if (v.lastOut == null) v.firstOut = e; else v.lastOut.nextOut = e;
          v.lastOut = e;
        }
      }
    }
  }

  private void appendNode(Node v) {
    v.graph = this;
    // The new node takes index N-1 of the enlarged graph.
    v.index = nodeCount++;
    v.prev = lastNode;
    v.next = null;
    if (lastNode == null) firstNode = v; else lastNode.next = v;
    lastNode = v;
  }

  private void appendEdge(Edge e) {
    e.graph = this;
    e.index = edgeCount++;
    e.prev = lastEdge;
    e.next = null;
    if (lastEdge == null) firstEdge = e; else lastEdge.next = e;
    lastEdge = e;
    Node v = e.source;
    // Appended last among v's out-edges, so they keep creation order until sortEdges.
    e.prevOut = v.lastOut;
    e.nextOut = null;
    if (v.lastOut == null) v.firstOut = e; else v.lastOut.nextOut = e;
    v.lastOut = e;
    v.outDegree++;
    Node w = e.target;
    e.prevIn = w.lastIn;
    e.nextIn = null;
    if (w.lastIn == null) w.firstIn = e; else w.lastIn.nextIn = e;
    w.lastIn = e;
    w.inDegree++;
  }
}
