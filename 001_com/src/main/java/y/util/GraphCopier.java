package y.util;

import java.util.HashMap;
import java.util.Map;

import y.base.DataMap;
import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.GraphCopyFactory;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;

/**
 * Copies the nodes and edges of a graph into another or a new graph
 * using a {@link CopyFactory}.
 * <p>
 * Optionally the contents of all registered node maps
 * ({@link #setNodeMapCopying(boolean)}), all registered edge maps
 * ({@link #setEdgeMapCopying(boolean)}) and all registered data providers
 * ({@link #setDataProviderContentCopying(boolean)}) are copied, too.
 * This is done by wrapping the configured copy factory with
 * the corresponding {@link GraphDataCopyFactory} implementations.
 * <p>
 * Subclasses may override methods such as
 * {@link #createGraph(CopyFactory, Graph)},
 * {@link #copyEdge(CopyFactory, Graph, Node, Node, Edge)} or
 * {@link #copyNode(CopyFactory, Graph, Node)}.
 */
public class GraphCopier {
  private CopyFactory factory;
  private boolean dataProviderContentCopying;
  private boolean nodeMapCopying;
  private boolean edgeMapCopying;

  /**
   * Creates a new GraphCopier instance with
   * a {@link GraphCopyFactory}.
   */
  public GraphCopier() {
    // By default, nodes and edges are copied by a GraphCopyFactory. No map or data provider
    // contents are copied until the flags are set.
    this.factory = new GraphCopyFactory();
  }

  /**
   * If set to <code>true</code> this copier will copy the contents of all
   * registered node maps of the source graph into new node maps
   * of the target graph.
   * By default this is set to <code>false</code>.
   */
  public boolean isNodeMapCopying() {
    return nodeMapCopying;
  }

  /**
   * See {@link #isNodeMapCopying()}.
   */
  public void setNodeMapCopying(final boolean copyNodeMaps) {
    this.nodeMapCopying = copyNodeMaps;
  }

  /**
   * If set to <code>true</code> this copier will copy the contents of all
   * registered edge maps of the source graph into new edge maps
   * of the target graph.
   * By default this is set to <code>false</code>.
   */
  public boolean isEdgeMapCopying() {
    return edgeMapCopying;
  }

  /**
   * See {@link #isEdgeMapCopying()}.
   */
  public void setEdgeMapCopying(final boolean copyEdgeMaps) {
    this.edgeMapCopying = copyEdgeMaps;
  }

  /**
   * If set to <code>true</code> this copier will copy the contents of all
   * data providers registered at the source graph to the target graph,
   * using an {@link ItemDataProviderCopyFactory} for each data provider key.
   * By default this flag is set to <code>false</code>.
   */
  public boolean isDataProviderContentCopying() {
    return this.dataProviderContentCopying;
  }

  /**
   * See {@link #isDataProviderContentCopying()}.
   */
  public void setDataProviderContentCopying(final boolean b) {
    this.dataProviderContentCopying = b;
  }

  /**
   * Creates a new graph copier that uses the given factory.
   */
  public GraphCopier(final CopyFactory copyFactory) {
    // The factory is never null, which getCopyFactory relies on.
    if (copyFactory == null) {
      throw new NullPointerException("copyFactory");
    }
    this.factory = copyFactory;
  }

  /**
   * Copies the nodes provided by {@link #getSourceNodes(Graph)} and the edges
   * provided by {@link #getSourceEdges(Graph)} into the target graph.
   *
   * @param source the graph to copy the items from
   * @param target the graph to append the items to
   * @return a node list containing the newly created nodes
   */
  public NodeList copy(final Graph source, final Graph target) {
    // Copies all nodes of the source, and edges whose ends are both among them, by default every
    // edge. The result lists only the new nodes and not the new edges.
    return copy(source, getSourceNodes(source), target);
  }

  /**
   * Copies the nodes provided by {@link #getSourceNodes(Graph)} and the edges
   * provided by {@link #getSourceEdges(Graph)} into a new graph.
   *
   * @param source the graph to copy the items from
   * @return the newly created graph
   */
  public Graph copy(final Graph source) {
    return copy(source, getSourceNodes(source));
  }

  /**
   * Copies the given nodes and the edges between them into a new graph.
   *
   * @param source the graph to copy the items from
   * @param sourceNodes the nodes to copy
   * @return the newly created graph
   */
  public Graph copy(final Graph source, final NodeCursor sourceNodes) {
    // A fresh wrapper chain is built for every copy call. Wrappers keep per-copy state such as
    // their map arrays, so they must not be reused across copies.
    final CopyFactory wrappedFactory = wrapFactory(this.factory, source);
    final Graph target = createGraph(wrappedFactory, source);
    copyElements(wrappedFactory, source, sourceNodes, null, target);
    return target;
  }

  /**
   * Gets the factory that is used for copying.
   * @return never null.
   * @see #setCopyFactory(CopyFactory)
   * @see #copy(Graph, Graph)
   */
  public CopyFactory getCopyFactory() {
    return this.factory;
  }

  /**
   * Sets a new factory. This factory
   * will be used by {@link #copy(Graph, Graph)} to create the actual
   * instances of {@link Node} and {@link Edge} that will occur in the
   * resulting graph.
   * @param factory the new factory
   * @see #getCopyFactory()
   * @see #copy(Graph, Graph)
   */
  public void setCopyFactory(final CopyFactory factory) {
    // Keeps the invariant that the factory is never null. The new factory is used by later copy
    // calls only.
    if (factory == null) {
      throw new NullPointerException();
    }
    this.factory = factory;
  }

  /**
   * Creates the graph the elements are copied to when no target graph
   * is given.
   *
   * @param cFactory the factory used for copying
   * @param source the graph to copy
   */
  protected Graph createGraph(final CopyFactory cFactory, final Graph source) {
    // Subclasses may use the source graph to choose the type of the new graph. By default it is
    // ignored.
    return cFactory.createGraph();
  }

  /**
   * Wraps the passed factory with the copy factories needed for the
   * configured map and data provider copying.
   *
   * @param factory the factory to be wrapped with sub copy factories.
   * @param source the graph providing the data provider keys
   * @return the factory to be used.
   */
  private CopyFactory wrapFactory(final CopyFactory factory,
                                   final Graph source) {
    CopyFactory f = factory;
    // The wrappers are nested, with each new one around the previous. GraphDataCopyFactory calls
    // its own preCopyData before the delegate's, so the outermost wrapper, the last data provider
    // key, prepares first. Node and edge copies are created by the innermost factory, and the
    // copyData callbacks then run from the inside outward.
    if (this.nodeMapCopying) {
      f = new NodeMapCopyFactory(f);
    }
    if (this.edgeMapCopying) {
      f = new EdgeMapCopyFactory(f);
    }
    if (this.dataProviderContentCopying) {
      // wrap data provider items
      final Object[] dpKeys = source.getDataProviderKeys();
      for (final Object key : dpKeys) {
        f = new ItemDataProviderCopyFactory(f, key);
      }
    }
    return f;
  }

  /**
   * Copies the given nodes and the edges between them into the target graph.
   *
   * @param source the graph to copy the items from
   * @param sourceNodes the nodes to copy
   * @param target the graph to append the items to
   * @return a node list containing the newly created nodes
   */
  public NodeList copy(final Graph source, final NodeCursor sourceNodes, final Graph target) {
    // A null edge cursor makes copyElements fall back to getSourceEdges.
    return copyElements(wrapFactory(this.factory, source), source, sourceNodes, null, target);
  }

  /**
   * Copies the given nodes and those of the given edges whose end nodes
   * were copied into the target graph.
   *
   * @param source the graph to copy the items from
   * @param sourceNodes the nodes to copy
   * @param sourceEdges the edges to copy
   * @param target the graph to append the items to
   * @return a node list containing the newly created nodes
   */
  public NodeList copy(final Graph source, final NodeCursor sourceNodes,
                       final EdgeCursor sourceEdges, final Graph target) {
    // Given edges whose ends are not in sourceNodes are skipped.
    return copyElements(wrapFactory(this.factory, source), source, sourceNodes, sourceEdges, target);
  }

  /**
   * Core copy method.
   * @param cFactory the factory used to copy nodes, edges and data
   * @param source the source of data
   * @param srcNodes the nodes to copy
   * @param srcEdges the edges to copy, or <code>null</code> to use
   * {@link #getSourceEdges(Graph)}
   * @param target the target graph to alter
   * @return a node list containing the newly created nodes
   */
  private NodeList copyElements(final CopyFactory cFactory,
                                final Graph source,
                                final NodeCursor srcNodes,
                                final EdgeCursor srcEdges,
                                final Graph target) {
    // if the same graph gets copied, the cursors are cached
    // because adding elements during the copying might invalidate them
    {
      // Must run before any node is copied. The wrapped factories set up their target maps here,
      // and their copyData callbacks depend on those maps.
      preCopyGraphData(cFactory, source, target);
      final NodeList newNodes = new NodeList();
      final Map nodeMap = createNodeMap();
      final Map edgeMap = createEdgeMap();

      // copy all nodes and remember copies
      // for quick access later on
      final NodeCursor nc;
      // Copying a graph into itself would add nodes to the graph the cursor walks, so the source
      // nodes are first snapshotted into a list and only that list is iterated.
      if (source == target) {
        // With an explicit NodeCursor the caller's cursor is consumed in place when the graphs
        // differ. The returned list keeps the order of the source cursor.
        final NodeList cachedNodes = new NodeList(srcNodes);
        nc = cachedNodes.nodes();
      } else {
        nc = srcNodes;
      }
      for (; nc.ok(); nc.next()) {
        final Node node = nc.node();
        final Node newNode = copyNode(cFactory, target, node);
        nodeMap.put(node, newNode);
        newNodes.add(newNode);
      }

      // copy all edges
      final EdgeCursor ec;
      if (srcEdges == null) {
        // use the most general source
        // of edges
        ec = getSourceEdges(source);
      } else {
        ec = srcEdges;
      }
      {
        final EdgeCursor edges;
        // Same reason as for the nodes: the edge cursor is snapshotted when copying into the
        // source graph itself, so new edges never show up in the iteration.
        if (source == target) {
          // cache the edges...
          final EdgeList cache = new EdgeList(ec);
          edges = cache.edges();
        } else {
          edges = ec;
        }
        while (edges.ok()) {
          final Edge e = edges.edge();
          final Node source2 = e.source();
          final Node target2 = e.target();
          final Node mapSource = (Node) nodeMap.get(source2);
          final Node mapTarget = (Node) nodeMap.get(target2);
          // An edge is copied only if both its end nodes were copied in this run. Edges leading to
          // nodes outside the given node set are silently skipped, and so are edges whose ends
          // belong to another graph.
          if (mapSource != null && mapTarget != null) {
            final Edge newEdge = copyEdge(cFactory, target, mapSource, mapTarget, e);
            // createEdgeMap is overridable, so a subclass may return null to skip recording the
            // edge mapping. createNodeMap has no such guard, because nodeMap is needed to look up
            // the end nodes of each edge.
            if (edgeMap != null) {
              edgeMap.put(e, newEdge);
            }
          }
          edges.next();
        }
      }
      // now that everything is done,
      // sync up remaining data.
      postCopyGraphData(cFactory, source, target, nodeMap, edgeMap);
      return newNodes;
    }
  }

  /**
   * Delegating call.
   * This method is called
   * prior to the copying of elements, such as nodes and edges
   */
  protected void preCopyGraphData(final CopyFactory cFactory,
                                  final Graph source,
                                  final Graph target) {
    cFactory.preCopyGraphData(source, target);
  }

  /**
   * Delegating call.
   * This method is called after the elements have been copied and gets
   * the mappings from the original to the copied nodes and edges.
   */
  protected void postCopyGraphData(final CopyFactory cFactory,
                                   final Graph source,
                                   final Graph target,
                                   final Map nodeMap,
                                   final Map edgeMap) {
    cFactory.postCopyGraphData(source, target, nodeMap, edgeMap);
  }

  /**
   * Creates the map that maps
   * original edges to copied edges.
   */
  protected Map createEdgeMap() {
    // Returning null here is tolerated by copyElements, but postCopyGraphData then receives a null
    // edge map.
    return new HashMap();
  }

  /**
   * Copies the given edge, delegating this work to
   * the given factory.
   * @param e the edge to copy
   * @return the created edge
   */
  protected Edge
      copyEdge(final CopyFactory cFactory,
               final Graph target,
               final Node mapSource,
               final Node mapTarget,
               final Edge e
               ) {
    return cFactory.copyEdge(target, mapSource, mapTarget, e);
  }

  /**
   * Returns an edge cursor from which to copy edges.
   * @return the edges to be copied
   */
  protected EdgeCursor getSourceEdges(final Graph source) {
    return source.edges();
  }

  /**
   * Copies the given node, delegating this work to
   * the given factory.
   * @param node the node to copy
   * @return the created node
   */
  protected Node copyNode(final CopyFactory cFactory, final Graph target, final Node node) {
    return cFactory.copyNode(target, node);
  }

  /**
   * Creates the map that maps
   * original nodes to copied nodes.
   */
  protected Map createNodeMap() {
    // Must not return null: every copied node is put into this map and looked up again for edges.
    return new HashMap();
  }

  /**
   * Returns a node cursor from which to copy nodes.
   * Takes {@link Graph#nodes()} by default.
   * @param source the source of data to be copied
   */
  protected NodeCursor getSourceNodes(final Graph source) {
    return source.nodes();
  }

  /**
   * Copies the contents of all registered node maps of the source graph
   * into new node maps of the target graph.
   */
  public static class NodeMapCopyFactory extends GraphDataCopyFactory {
    private NodeMap[] nodeMaps;
    private NodeMap[] copiedNodeMaps;

    public NodeMapCopyFactory(final CopyFactory factory) {
      super(factory);
    }

    protected void preCopyData(final Graph source, final Graph target) {
      super.preCopyData(source, target);
      // The source map list is captured once per copy. copyData indexes both arrays in parallel,
      // so position i in copiedNodeMaps always holds the copy for nodeMaps[i].
      nodeMaps = source.getRegisteredNodeMaps();
      // create maps
      copiedNodeMaps = new NodeMap[nodeMaps.length];
      for (int i = 0; i < nodeMaps.length; ++i) {
        // The new maps are created on the target graph but are not registered under any key.
        // Callers reach them only as registered node maps of the target graph.
        copiedNodeMaps[i] = target.createNodeMap();
      }
    }

    /**
     * @param node the node of the source graph
     * @param copiedNode the new node used in the target graph
     * @see #copy(Node, Node, Object)
     */
    protected void copyData(final Node node, final Node copiedNode) {
      super.copyData(node, copiedNode);
      for (int i = 0; i < nodeMaps.length; ++i) {
        final NodeMap nm = nodeMaps[i];
        final Object val = nm.get(node);
        final NodeMap cnm = copiedNodeMaps[i];
        // With the default copy, each value is stored by reference, giving a shallow copy.
        // Override copy to duplicate mutable values.
        cnm.set(copiedNode, copy(node, copiedNode, val));
      }
    }

    /**
     * @param node the node of the source graph
     * @param copiedNode the new node used in the target graph
     * @param obj the content of the current map field to be copied.
     * @return the object to be set on the new node map.
     */
    protected Object copy(final Node node,
                          final Node copiedNode,
                          final Object obj) {
      return obj;
    }

  }

  /**
   * Copies the contents of all registered edge maps of the source graph
   * into new edge maps of the target graph.
   */
  public static class EdgeMapCopyFactory extends GraphDataCopyFactory {
    private EdgeMap[] edgeMaps;
    private EdgeMap[] copiedEdgeMaps;

    public EdgeMapCopyFactory(final CopyFactory factory) {
      super(factory);
    }

    protected void preCopyData(final Graph source, final Graph target) {
      super.preCopyData(source, target);
      // The list of maps is taken before any edge is copied. It stays in parallel with
      // copiedEdgeMaps by index, just like the node variant.
      edgeMaps = source.getRegisteredEdgeMaps();
      // create maps
      copiedEdgeMaps = new EdgeMap[edgeMaps.length];
      for (int i = 0; i < edgeMaps.length; ++i) {
        copiedEdgeMaps[i] = target.createEdgeMap();
      }
    }

    /**
     * @param e the edge of the source graph
     * @param copiedEdge the new edge used in the target graph
     * @see #copy(Edge, Edge, Object)
     */
    protected void copyData(final Edge e, final Edge copiedEdge) {
      super.copyData(e, copiedEdge);
      for (int i = 0; i < edgeMaps.length; ++i) {
        final EdgeMap em = edgeMaps[i];
        final Object val = em.get(e);
        final EdgeMap cem = copiedEdgeMaps[i];
        // The default copy is shallow: the same value object ends up in both edge maps.
        cem.set(copiedEdge, copy(e, copiedEdge, val));
      }
    }

    /**
     * @param obj the content of the current map field to be copied.
     * @return the object to be set on the new edge map.
     * @param e the edge of the source graph
     * @param copiedEdge the new edge used in the target graph
     */
    protected Object copy(final Edge e,
                          final Edge copiedEdge,
                          final Object obj) {
      return obj;
    }

  }
  
  /**
   * Base class for copy factories that delegate the copying
   * of nodes and edges to another factory and additionally
   * copy data for the copied elements.
   */
  public static abstract class GraphDataCopyFactory implements CopyFactory {
    private final CopyFactory delegate;

    protected GraphDataCopyFactory(final CopyFactory delegatingFactory) {
      if (delegatingFactory == null) {
        throw new NullPointerException("delegatingFactory");
      }
      this.delegate = delegatingFactory;

    }

    /**
     * Calls {@link #preCopyData(Graph, Graph)} first and then
     * delegates to the wrapped factory.
     * @param source the source graph to copy the data from
     * @param target the target graph to copy the data to
     * @see GraphCopier#preCopyGraphData(CopyFactory, Graph, Graph)
     */
    public void preCopyGraphData(final Graph source, final Graph target) {
      // Prepares this wrapper's data before the delegate does, which is the reverse of the post
      // phase below. Wrappers therefore nest symmetrically around the delegate.
      this.preCopyData(source, target);
      delegate.preCopyGraphData(source, target);
    }

    /**
     * Delegates to the wrapped factory first and then calls
     * {@link #postCopyData(Graph, Graph, Map, Map)}.
     * @param source the source graph to copy the data from
     * @param target the target graph to copy the data to
     * @param nodeMap the mapping between the nodes
     * of the source graph and the target graph
     * @param edgeMap the mapping between the edges
     * of the source graph and the target graph
     * @see GraphCopier#postCopyGraphData(CopyFactory, Graph, Graph, Map, Map)
     * @see #postCopyData(Graph, Graph, Map, Map)
     *
     */
    public void postCopyGraphData(final Graph source,
                                  final Graph target,
                                  final Map nodeMap,
                                  final Map edgeMap) {
      // The delegate finishes first, so this wrapper's postCopyData sees the delegate's final
      // state.
      delegate.postCopyGraphData(source, target, nodeMap, edgeMap);
      postCopyData(source, target, nodeMap, edgeMap);
    }

    /**
     *
     * @param target the graph to create the copy in
     * @param sourceNode the node to create a copy for
     * @return the node created by the wrapped factory
     * @see GraphCopier#copyNode(CopyFactory, Graph, Node)
     */
    public Node copyNode(final Graph target, final Node sourceNode) {
      // Data is copied only for a non-null source node. The delegate is still asked to create a
      // node for a null source, and that node gets no data.
      final Node copiedNode = delegate.copyNode(target, sourceNode);
      if (sourceNode != null) {
        this.copyData(sourceNode, copiedNode);
      }
      return copiedNode;
    }

    public Graph createGraph() {
      return delegate.createGraph();
    }


    /**
     * Called first when data is to be copied.
     * @param source the source graph to copy the data from
     * @param target the target graph to copy the data to
     */
    protected void preCopyData(final Graph source, final Graph target) {
    }

    /**
     * Called last when graph data is to be copied.
     * @param source the source graph to copy the data from
     * @param target the target graph to copy the data to
     * @param nodeMap the mapping between the nodes
     * of the source graph and the target graph
     * @param edgeMap the mapping between the edges
     * of the source graph and the target graph
     */
    protected void postCopyData(final Graph source,
                                final Graph target,
                                final Map nodeMap,
                                final Map edgeMap) {
    }

    /**
     * Called with the result of {@link CopyFactory#copyNode(Graph, Node)}.
     * @param oldNode the node in the source graph
     * @param newNode the copy of the node in the target graph
     */
    protected void copyData(final Node oldNode, final Node newNode) {
    }

    /**
     * Called with the result of {@link CopyFactory#copyEdge(Graph, Node, Node, Edge)}.
     * @param e the edge of the source graph
     * @param newEdge the copy of the edge in the target graph
     */
    protected void copyData(final Edge e, final Edge newEdge) {
    }

    public Edge
        copyEdge(final Graph target,
                 final Node sourceNode,
                 final Node targetNode,
                 final Edge sourceEdge
                 ) {
      final Edge copiedEdge = delegate.copyEdge(
          target, sourceNode, targetNode, sourceEdge);
      // Data is copied only for a non-null source edge.
      if (sourceEdge != null) {
        copyData(sourceEdge, copiedEdge);
      }
      return copiedEdge;
    }

  }
  
  public static class EdgeDataProviderCopyFactory extends DataProviderCopyFactory {
    public EdgeDataProviderCopyFactory(final CopyFactory factory, final Object key) {
      // The created map is an edge map, so it only holds edge data. This factory never handles
      // node data.
      super(factory, key);
    }

    protected DataMap createMap(final Graph targetGraph) {
      return targetGraph.createEdgeMap();
    }

    protected void copyData(final Edge e, final Edge newEdge) {
      super.copyData(e, newEdge);
      // The provider is looked up on the source edge's own graph for every edge. If the source
      // graph has no provider under the key, the edge's data is skipped and nothing is stored.
      final DataProvider dp = e.getGraph().getDataProvider(this.dpKey);
      if (dp != null) {
        final Object value = dp.get(e);
        // Unlike ItemDataProviderCopyFactory, this stores null values as well.
        this.getMap(newEdge.getGraph()).set(newEdge, this.copy(this.dpKey, e, newEdge, value));
      }
    }

    protected Object copy(final Object key, 
                          final Edge oldEdge,
                          final Edge newEdge,
                          final Object val) {
      return val;
    }
  }
  
  /**
   * Delegating and wrapping data provider factory
   * for node data providers.
   */
  public static class NodeDataProviderCopyFactory extends DataProviderCopyFactory {

    public NodeDataProviderCopyFactory(final CopyFactory factory, final Object key) {
      super(factory, key);
    }
    
    protected DataMap createMap(final Graph targetGraph) {
      // The created map is a node map, so it only holds node data.
      return targetGraph.createNodeMap();
    }

    protected void copyData(final Node oldNode, final Node newNode) {
      super.copyData(oldNode, newNode);
      final DataProvider dp = oldNode.getGraph().getDataProvider(this.dpKey);
      if (dp != null) {
        final Object value = this.copy(this.dpKey, oldNode, newNode, dp.get(oldNode));
        // Null values are stored as well. Only a missing source provider causes the node to be
        // skipped.
        this.getMap(newNode.getGraph()).set(newNode, value);
      }
    }
    

    /**
     * @param key the key of the data provider in the source graph
     * @return the object to be set for the new node. The implementation returns the parameter.
     */
    protected Object copy(final Object key, final Node oldNode, final Node newNode, final Object val) {
      return val;
    }

  }

  public static abstract class DataProviderCopyFactory extends GraphDataCopyFactory {
    protected final Object dpKey;
    private DataMap dataMap;

    protected DataProviderCopyFactory(final CopyFactory factory, final Object key) {
      super(factory);
      this.dpKey = key;
    }

    protected void preCopyData(final Graph oldGraph, final Graph newGraph) {
      super.preCopyData(oldGraph, newGraph);
      // does dataMap exist? if no -> create and register
      // it!
      if (newGraph.getDataProvider(this.dpKey) != null) {
        final DataProvider dp = newGraph.getDataProvider(this.dpKey);
        this.dataMap = (DataMap) dp;
      } else {
        this.dataMap = this.createMap(newGraph);
        // The new map is registered on the target graph under the same key, so it can be looked up
        // there like the source provider.
        newGraph.addDataProvider(this.dpKey, this.dataMap);
      }
    }
    
    /**
     * Creates the map that holds the copied data
     * in the target graph.
     */
    protected abstract DataMap createMap(Graph c);

    protected DataMap getMap(final Graph newGraph) {
      // This is a fallback for when copyData runs without a prior preCopyData. A map created here
      // is not registered with any graph.
      if (this.dataMap == null) {
        this.dataMap = this.createMap(newGraph);
      }
      return this.dataMap;
    }
  }


  /**
   * Copies the node and edge data of the data provider
   * registered with the given key into a hashed data map
   * of the target graph.
   *
   * Behavior can be controlled by overriding {@link #copy(Object, Node, Node, Object)}
   * or {@link #copy(Object, Edge, Edge, Object)}.
   */
  public static class ItemDataProviderCopyFactory extends DataProviderCopyFactory {
    public ItemDataProviderCopyFactory(final CopyFactory factory, final Object key) {
      super(factory, key);
    }
    
    protected DataMap createMap(final Graph c) {
      // A hashed map is used instead of a node or edge map because one map holds data for both
      // nodes and edges of the target graph.
      return Maps.createHashedDataMap();
    }

    /**
     * Copies the data of oldNode and stores it for newNode
     * if the data provider exists in the source graph
     * and the copy is not <code>null</code>.
     * @param oldNode
     * @param newNode
     */
    protected void copyData(final Node oldNode, final Node newNode) {
      super.copyData(oldNode, newNode);
      final DataProvider dp = oldNode.getGraph()
          .getDataProvider(this.dpKey);
      if (dp != null) {
        final Object value = this.copy(this.dpKey, oldNode, newNode, dp.get(oldNode));
        // Null results are not stored. A target item whose source value was null, or whose copy
        // returned null, has no entry instead of an explicit null.
        if (value != null) {
          this.getMap(newNode.getGraph()).set(newNode, value);
        }
      }
    }

    /**
     * Copies the data of e and stores it for newEdge
     * if the data provider exists in the source graph
     * and the copy is not <code>null</code>.
     * @see #copyData(Node, Node)
     */
    protected void copyData(final Edge e, final Edge newEdge) {
      super.copyData(e, newEdge);
      final DataProvider dp = e.getGraph()
          .getDataProvider(this.dpKey);
      if (dp != null) {
        final Object copy = this.copy(this.dpKey, e, newEdge, dp.get(e));
        if (copy != null) {
          this.getMap(newEdge.getGraph()).set(newEdge, copy);
        }
      }
    }

    /**
     * Override this method for controlled copying
     * of node data.
     * See {@link #copyData(Node, Node)}.
     * @param key the key of the dataprovider from source data set
     * @param oldNode the node representation in the source graph
     * @param newNode the new node in the target graph
     */
    protected Object copy(final Object key,
                          final Node oldNode,
                          final Node newNode,
                          final Object value) {
      return value;
    }

    /**
     * Override this method for controlled copying
     * of edge data.
     * See {@link #copyData(Edge, Edge)}.
     * @param key the key of the dataprovider from source data set
     * @param e the edge representation in the source graph
     * @param newEdge the new edge in the target graph
     */
    protected Object copy(final Object key,
                          final Edge e,
                          final Edge newEdge,
                          final Object value) {
      return value;
    }


  }

  /**
   * Factory interface used by {@link GraphCopier} to create
   * the target graph and the copies of nodes and edges.
   */
  public static interface CopyFactory {
    /**
     * Callback method before the elements are copied.
     */
    void preCopyGraphData(final Graph source, final Graph target);

    /**
     * Copies the node into the given graph.
     * @param newGraph the graph to create the copy in
     * @param oldNode the node that should be duplicated for
     * the destination graph.
     */
    Node copyNode(final Graph newGraph, final Node oldNode);

    /**
     * Copies the edge into the given graph.
     * @param newGraph the graph to create the copy in
     * @param newSrc the new source node in the target graph
     * @param newTgt the new target node in the target graph
     * @param oldEdge the edge that should be duplicated
     */
    Edge copyEdge(final Graph newGraph, final Node newSrc, final Node newTgt, Edge oldEdge);


    /**
     * Creates and returns the instance to be copied to.
     */
    public Graph createGraph();

    /**
     * Callback method after the elements are copied, getting
     * the mappings from the original to the copied nodes and edges.
     */
    public void postCopyGraphData(
        final Graph source,
        final Graph target,
        final Map nodeMap,
        final Map edgeMap
        );

  }
}
