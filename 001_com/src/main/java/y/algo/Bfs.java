package y.algo;

import y.base.DataProvider;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YList;
import y.util.Maps;

/**
 * A Breadth-First Search algorithm for directed and undirected graphs.
 * <b>This algorithm does not support the {@link y.algo.AbortHandler} mechanism.</b>
 *
 */
public class Bfs {

  /** Traverses edges from target to source */
  public static final byte DIRECTION_PREDECESSOR = 0x01;
  /** Traverses edges from source to target */
  public static final byte DIRECTION_SUCCESSOR = 0x02;
  /** Traverses edges in both directions. */
  public static final byte DIRECTION_BOTH = DIRECTION_PREDECESSOR | DIRECTION_SUCCESSOR;

  /**
   * Computes breadth first search layers.
   * Edges are traversed regardless of their direction.
   * @param g
   * @param roots search trees are generated for these nodes.
   * @return An array of NodeLists, where the first element is the root NodeList .
   * @see #getLayers(Graph, NodeList, NodeMap)
   */
  public static NodeList[] getLayers(Graph g, NodeList roots) {
    // The int array gives every node an index-based layer slot, discarded after the call.
    return getLayers(g, roots, Maps.createIndexNodeMap(new int[g.N()]));
  }

  /**
   * Computes breadth first search layers.
   * The root nodes are those for which the given provider yields <code>true</code>.
   * @param g
   * @param rootIndexProvider
   * @see #getLayers(Graph, y.base.NodeList)
   * @see #getLayers(Graph, NodeList, NodeMap)
   */
  public static NodeList[] getLayers(final Graph g, final DataProvider rootIndexProvider) {
    // The provider is used as a node filter: nodes for which it yields true become roots.
    return getLayers(g, new NodeList(g.nodes(), rootIndexProvider));
  }

  /**
   * Computes breadth first search layers.
   * The root nodes are those for which the given provider yields <code>true</code>.
   * @param g
   * @param rootIndexProvider
   * @param layerIndexDp the layer index of each node is set to this map
   * as by {@link y.base.NodeMap#setInt(Object, int)}.
   * @return list of {@link NodeList}s that contain all nodes of
   * the corresponding layer.
   * @see #getLayers(Graph, NodeList, NodeMap)
   */
  public static NodeList[] getLayers(final Graph g,
                                     final DataProvider rootIndexProvider,
                                     final NodeMap layerIndexDp) {
    return getLayers(g, new NodeList(g.nodes(), rootIndexProvider), layerIndexDp);
  }

  /**
   * Computes breadth first search layers of the <code>graph</code>.
   * Edges are traversed regardless of their direction.
   * @param graph the graph for which the breadth first search layers are calculated.
   * @param rootNodes those nodes that are used to initialize the search.
   * @param layerIndexDp the layer index of each node is set to this map
   * as by {@link y.base.NodeMap#setInt(Object, int)}.
   * @return list of {@link NodeList}s that contain all nodes of
   * the corresponding layer.
   */
  public static NodeList[] getLayers(final Graph graph,
                                     final NodeList rootNodes,
                                     final NodeMap layerIndexDp) {
    return getLayers(graph, rootNodes, false, layerIndexDp);
  }

  /**
   * Computes breadth first search layers of the <code>graph</code>.
   * @param graph the graph for which the breadth first search layers are calculated.
   * @param rootNodes those nodes that are used to initialize the search.
   * @param directed <code>true</code> if edges should only be traversed in the
   * regular direction, <code>false</code> if edges should be traversed regardless
   * of their directedness.
   * @param layerIndexDp the layer index of each node is set to this map
   * as by {@link y.base.NodeMap#setInt(Object, int)}.
   * @return list of {@link NodeList}s that contain all nodes of
   * the corresponding layer.
   * @see #getLayers(Graph, NodeList, boolean, NodeMap, int)
   */
  public static NodeList[] getLayers(final Graph graph,
                                     final NodeList rootNodes,
                                     final boolean directed,
                                     final NodeMap layerIndexDp) {
    return getLayers(graph, rootNodes, directed, layerIndexDp, 0);
  }

  /**
   * Computes breadth first search layers of the <code>graph</code>.
   * @param graph the graph for which the breadth first search layers are calculated.
   * @param rootNodes those nodes that are used to initialize the search.
   * @param directed <code>true</code> if edges should only be traversed in the
   * regular direction, <code>false</code> if edges should be traversed regardless
   * of their directedness.
   * @param layerIndexDp the layer index of each node is set to this map
   * as by {@link y.base.NodeMap#setInt(Object, int)}.
   * @param depth defines the maximum depth of layers. This depth starts with 1
   * for the root nodes. Therefore a depth of 3 means a maximum of 3 layers, i.e.
   * root nodes and at most two additional hops.
   * If the {@code depth} is less than 1 no depth is set and the resulting number of layers is unlimited.
   * @return list of {@link NodeList}s that contain all nodes of
   * the corresponding layer.
   */
  public static NodeList[] getLayers(final Graph graph,
                                     final NodeList rootNodes,
                                     final boolean directed,
                                     final NodeMap layerIndexDp,
                                     final int depth) {
    // Directed traversal only follows successors; predecessor-only search needs the byte overload.
    final byte direction = directed ? DIRECTION_SUCCESSOR : DIRECTION_BOTH;
    return getLayers(graph, rootNodes, direction, layerIndexDp, depth);
  }

  /**
   * Computes the layers for a given direction.
   * @param graph the graph for which the breadth first search layers are calculated.
   * @param rootNodes those nodes that are used to initialize the search.
   * @param direction One of <code>Bfs.DIRECTION_PREDECESSOR</code>, <code>Bfs.DIRECTION_SUCCESSOR</code>, <code>Bfs.DIRECTION_BOTH</code>
   * @param layerIndexDp the layer index of each node is set to this map
   * as by {@link y.base.NodeMap#setInt(Object, int)}.
   * @param maxLayers maximum number of layers,
   * use a value less than 1 to return all layers.
   * @return list of {@link NodeList}s that contain all nodes of
   * the corresponding layer.
   * @throws IllegalArgumentException if the direction is not supported.
   */
  public static NodeList[] getLayers(final Graph graph,
                                     final NodeList rootNodes,
                                     final byte direction,
                                     final NodeMap layerIndexDp,
                                     final int maxLayers) {
    // Validation comes first so a bad direction fails even on an empty graph.
    if (direction != DIRECTION_PREDECESSOR && direction != DIRECTION_SUCCESSOR && direction != DIRECTION_BOTH) {
      throw new IllegalArgumentException("Unsupported direction: " + direction);
    }
    final YList layers = new YList();
    // An empty graph returns no layers, so the layer map stays untouched.
    if (graph.isEmpty()) {
      return new NodeList[0]; //trivial case
    }

    NodeList currentLayer = new NodeList();
    int currentIndex = 0;
    // -1 marks unvisited; every node must be cleared first or values left in the map could block
    // nodes.
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      layerIndexDp.setInt(nc.node(), -1);
    }
    for (NodeCursor nc = rootNodes.nodes(); nc.ok(); nc.next()) {
      final Node v = nc.node();
      // Duplicate roots are added to layer 0 twice because the mark is not checked here.
      layerIndexDp.setInt(v, currentIndex);
      currentLayer.addLast(v);
    }
    while (!currentLayer.isEmpty()) {
      // The finished layer is recorded before expansion, so a final empty layer is never added.
      final NodeList nextLayer = currentLayer;
      layers.addLast(nextLayer);
      currentLayer = new NodeList();
      ++currentIndex;
      for (NodeCursor nc = nextLayer.nodes(); nc.ok(); nc.next()) {
        final Node v = nc.node();
        NodeCursor it = null;
        // Switch is safe because direction was validated; default only guards the compiler's
        // definite assignment.
        switch (direction) {
          case DIRECTION_PREDECESSOR:
            it = v.predecessors();
            break;
          case DIRECTION_SUCCESSOR:
            it = v.successors();
            break;
          case DIRECTION_BOTH:
          default:
            it = v.neighbors();
        }
        for (; it.ok(); it.next()) {
          final Node w = it.node();
          // Marking on discovery keeps each node in exactly one layer, the shortest hop distance
          // from any root.
          if (layerIndexDp.getInt(w) == -1) {
            layerIndexDp.setInt(w, currentIndex);
            currentLayer.addLast(w);
          }
        }
      }
      // Example: maxLayers 3 stops after layers 0, 1, 2 are recorded; nodes discovered for layer 3
      // keep index 3 in the map but are not returned.
      if (maxLayers > 0 && currentIndex == maxLayers) {
        break;
      }
    }

    return (NodeList[]) layers.toArray(new NodeList[layers.size()]);
  }

}
