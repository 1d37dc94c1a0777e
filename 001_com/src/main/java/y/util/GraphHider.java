/*
 * Hides nodes and edges of one graph and later puts them back, keeping every hidden element in its
 * own stack-like list so it can be restored. Each single-element hide records the element first
 * and then takes it out with graph.hide when fireGraphEventsEnabled is true, otherwise with
 * removeEdge or removeNode; unhide mirrors this with graph.unhide or reInsertEdge/reInsertNode.
 * The bulk methods, and the simplification helpers for self-loops and parallel edges, all go
 * through these single-element calls. The restore methods also drop entries from the hidden lists,
 * so the lists track only elements still out of the graph.
 */
package y.util;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.ListCell;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YCursor;

public class GraphHider {
  private Graph graph;
  /**
   * Holds every edge hidden through this object, including the incident edges taken out along with
   * a hidden node.
   */
  protected EdgeList hiddenEdges;
  protected NodeList hiddenNodes;
  private boolean fireGraphEventsEnabled = true;

  public GraphHider(Graph g) {
    this.graph = g;
    this.hiddenEdges = new EdgeList();
    this.hiddenNodes = new NodeList();
  }

  public void setFireGraphEventsEnabled(boolean enable) {
    this.fireGraphEventsEnabled = !enable;
  }

  public boolean isFireGraphEventsEnabled() {
    return !fireGraphEventsEnabled;
  }

  public void hideAll() {
    NodeCursor nodes = graph.nodes();
    while (nodes.ok()) {
      hide(nodes.node());
      nodes.next();
    }
  }

  public void hideEdges() {
    EdgeCursor edges = graph.edges();
    while (edges.ok()) {
      hide(edges.edge());
      edges.next();
    }
  }

  public void hideSelfLoops() {
    EdgeCursor edges = graph.edges();
    while (edges.ok()) {
      if (edges.edge().isSelfLoop())
        hide(edges.edge());
      edges.next();
    }
  }

  public void simplifyGraph() {
    hideSelfLoops();
    hideMultipleEdges();
  }

  /**
   * Example: n has edges a and b to m; a is stored under m and b is hidden. A self-loop shows up
   * twice in n.edges(), and on its second visit groups already holds it, so e2 == e keeps it in
   * place.
   */
  public void hideMultipleEdges() {
    // hide multiple edges (at most one edge between any two nodes:)
    NodeMap groups = graph.createNodeMap();
    NodeCursor nodes = graph.nodes();
    while (nodes.ok()) {
      Node n = nodes.node();
      for (EdgeCursor ec = n.edges(); ec.ok(); ec.next()) {
        Edge e = ec.edge();
        Node m = e.opposite(n);
        Edge e2 = (Edge)groups.get(m);
        if (e2 != e) {
          if (e2 != null)
            hide(e);
          else
            groups.set(m, e);
        }
      }
      // Clears only the entries set for n's neighbours, so the map is empty again before the next
      // node without a full reset.
      for (EdgeCursor ec = n.edges(); ec.ok(); ec.next())
        groups.set(ec.edge().opposite(n), null);
      nodes.next();
    }
    graph.disposeNodeMap(groups);
  }

  /**
   * Nodes come back before edges so each edge's endpoints are already in the graph when the edge
   * is reinserted.
   */
  public void unhideAll() {
    unhideNodes();
    unhideEdges();
  }

  public void unhideNodes() {
    while (!hiddenNodes.isEmpty()) {
      // Pops in reverse of push order; entries already back in the graph are discarded without
      // another unhide.
      Node n = hiddenNodes.popNode();
      if (!graph.contains(n))
        unhide(n);
    }
  }

  public void unhideEdges() {
    while (!hiddenEdges.isEmpty()) {
      Edge e = hiddenEdges.popEdge();
      if (!graph.contains(e))
        unhide(e);
    }
  }

  public void hide(Node node) {
    // The next in-edge is read before f is taken out, because taking it out unlinks it from the
    // node's edge list; the out-edge loop does the same.
    for (Edge e = node.firstInEdge(); e != null; ) {
      Edge f = e;
      e = e.nextInEdge();
      hiddenEdges.push(f);
      if (fireGraphEventsEnabled)
        graph.hide(f);
      else
        graph.removeEdge(f);
    }
    for (Edge e = node.firstOutEdge(); e != null; ) {
      Edge f = e;
      e = e.nextOutEdge();
      hiddenEdges.push(f);
      if (fireGraphEventsEnabled)
        graph.hide(f);
      else
        graph.removeEdge(f);
    }
    // The node is recorded after its edges, so restoring nodes and then edges never reinserts an
    // edge whose endpoint is missing.
    hiddenNodes.push(node);
    if (fireGraphEventsEnabled)
      graph.hide(node);
    else
      graph.removeNode(node);
  }

  public void hide(Edge edge) {
    hiddenEdges.push(edge);
    if (fireGraphEventsEnabled)
      graph.hide(edge);
    else
      graph.removeEdge(edge);
  }

  public void hide(EdgeList edges) {
    for (ListCell c = edges.firstCell(); c != null; c = c.succ()) {
      Edge e = (Edge)c.getInfo();
      hide(e);
    }
  }

  public void hide(NodeList nodes) {
    for (ListCell c = nodes.firstCell(); c != null; c = c.succ()) {
      Node n = (Node)c.getInfo();
      hide(n);
    }
  }

  public void hide(EdgeCursor edges) {
    while (edges.ok()) {
      hide(edges.edge());
      edges.next();
    }
  }

  public void hide(NodeCursor nodes) {
    while (nodes.ok()) {
      hide(nodes.node());
      nodes.next();
    }
  }

  /**
   * Elements before a non-node, non-edge object stay hidden when the exception is thrown.
   */
  public void hide(YCursor graphObjects) {
    while (graphObjects.ok()) {
      Object object = graphObjects.current();
      if (object instanceof Node)
        hide((Node)object);
      else if (object instanceof Edge)
        hide((Edge)object);
      else
        throw new ClassCastException("Node or Edge expected");
      graphObjects.next();
    }
  }

  /**
   * Endpoints go back before the edge so the edge has both ends present; elements already in the
   * graph are skipped.
   */
  public static void unhideSubgraph(Graph graph, EdgeCursor edges) {
    edges.toFirst();
    while (edges.ok()) {
      Edge e = edges.edge();
      if (!graph.contains(e.source()))
        graph.unhide(e.source());
      if (!graph.contains(e.target()))
        graph.unhide(e.target());
      if (!graph.contains(e))
        graph.unhide(e);
      edges.next();
    }
  }

  public static void hideSubgraph(Graph graph, EdgeCursor edges) {
    edges.toFirst();
    while (edges.ok()) {
      Edge e = edges.edge();

      if (graph.contains(e))
        graph.hide(e);
      // An endpoint is hidden once hiding e leaves it with no edges. The target check on contains
      // covers a self-loop, whose source and target are the same node that may just have been
      // hidden.
      if (e.source().degree() == 0)
        graph.hide(e.source());
      if (graph.contains(e.target()) && e.target().degree() == 0)
        graph.hide(e.target());
      edges.next();
    }
  }

  public Graph getGraph() {
    return graph;
  }

  protected void unhide(Edge e) {
    if (fireGraphEventsEnabled)
      graph.unhide(e);
    else
      graph.reInsertEdge(e);
  }

  /**
   * The edge is dropped from hiddenEdges whether or not it needed reinserting.
   */
  public void unhideEdge(Edge e) {
    if (e.getGraph() == null) {
      unhide(e);
    }

    hiddenEdges.remove(e);
  }

  public void unhideEdges(EdgeList el) {
    Graph g = null;
    EdgeList edgesNotYetInGraph = new EdgeList();
    for (ListCell lc = el.firstCell(); lc != null; lc = lc.succ()) {
      Edge e = (Edge)lc.getInfo();
      g = e.getGraph();
      if (!(g != null)) {
        unhide(e);
        edgesNotYetInGraph.add(e);
      }
    }
    g = graph;
    // The flag array is built after the reinsertion pass, so it has one slot for each edge now in
    // the graph, including the ones just restored.
    EdgeMap alreadyUnhidden = Maps.createIndexEdgeMap(new boolean[g.E()]);
    for (ListCell lc = edgesNotYetInGraph.firstCell(); lc != null; lc = lc.succ()) {
      alreadyUnhidden.setBool(lc.getInfo(), true);
    }
    for (ListCell lc = hiddenEdges.firstCell(); lc != null; ) {
      Edge e = (Edge)lc.getInfo();
      g = e.getGraph();
      if (!(g != graph) && alreadyUnhidden.getBool(e))
        hiddenEdges.removeCell(lc);
      lc = lc.succ();
    }
  }

  /**
   * Nodes in nl that are not in any graph are reinserted and flagged. Every hidden-list entry now
   * back in the graph is then dropped, not only those from nl.
   */
  public void unhideNodes(NodeList nl, boolean alsoConnectedEdges) {
    Graph g = null;
    NodeList nodesNotYetInGraph = new NodeList();
    for (ListCell lc = nl.firstCell(); lc != null; lc = lc.succ()) {
      Node n = (Node)lc.getInfo();
      g = n.getGraph();
      if (!(g != null)) {
        unhide(n);
        nodesNotYetInGraph.add(n);
      }
    }
    g = graph;
    NodeMap alreadyUnhidden = Maps.createIndexNodeMap(new boolean[g.N()]);
    for (ListCell lc = nodesNotYetInGraph.firstCell(); lc != null; lc = lc.succ()) {
      alreadyUnhidden.setBool(lc.getInfo(), true);
    }
    for (ListCell lc = hiddenNodes.firstCell(); lc != null; ) {
      Node n = (Node)lc.getInfo();
      g = n.getGraph();
      if (g == graph) {
        hiddenNodes.removeCell(lc);
      }
      lc = lc.succ();
    }
    if (!alsoConnectedEdges) {
      return;
    }
    for (ListCell lc = hiddenEdges.firstCell(); (lc != null); ) {
      Edge e = (Edge)lc.getInfo();
      g = e.source().getGraph();
      if ((g != graph) || (e.target().getGraph() != graph)) {
        lc = lc.succ();
        continue;
      }
      // An edge is restored only when both endpoints are in the graph and at least one of them was
      // reinserted by this call.
      if (!(alreadyUnhidden.getBool(e.target()) || alreadyUnhidden.getBool(e.source()))) {
        lc = lc.succ();
        continue;
      }
      hiddenEdges.removeCell(lc);
      unhide(e);
      lc = lc.succ();
    }
  }

  public void unhideNode(Node n, boolean alsoConnectedEdges) {
    if (n.getGraph() == null) {
      unhide(n);
    }

    hiddenNodes.remove(n);

    if (alsoConnectedEdges) {
      // unhide all edges that contain this node and have an undisposed opposite:
      for (ListCell lc = hiddenEdges.firstCell(); lc != null; ) {
        Edge e = (Edge)lc.getInfo();
        // A self-loop on n qualifies through its source test, since its target is n, which is back
        // in the graph at this point.
        if (((e.source() == n) && (e.target().getGraph() == graph)) ||
            ((e.target() == n) && (e.source().getGraph() == graph))) {
          hiddenEdges.removeCell(lc);
          unhide(e);
          lc = lc.succ();
        } else {
          lc = lc.succ();
        }
      }
    }
  }

  protected void unhide(Node n) {
    if (fireGraphEventsEnabled)
      graph.unhide(n);
    else
      graph.reInsertNode(n);
  }

  /**
   * Both cursors run over the live hidden lists, in their current order.
   */
  public NodeCursor hiddenNodes() {
    return hiddenNodes.nodes();
  }

  public EdgeCursor hiddenEdges() {
    return hiddenEdges.edges();
  }
}
