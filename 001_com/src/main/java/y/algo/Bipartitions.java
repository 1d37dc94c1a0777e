package y.algo;

import y.base.Edge;
import y.base.Graph;
import y.base.Node;
import y.base.NodeMap;

/**
 * Provides methods to determine whether a graph is bipartite and to find a bipartition
 * for such a graph.
 * A graph is bipartite if every edge connects a node from the first partition with a
 * node from the second partition, where "first partition" and "second partition" divide
 * the node set of the graph into two (possibly empty) complementary subsets.<br/>
 * This implementation is based upon a standard two colouring algorithm. 
 * <p>
 * A graph is bipartite if and only if it does not contain an odd length elementary cycle.
 * An empty graph is considered as being bipartite as well.
 * </p>
 */
public class Bipartitions {
  /** Key for the red color. */
  public static final Object RED = "RED";
  /** Key for the blue color. */
  public static final Object BLUE = "BLUE";

  /**
   * Determines whether or not a graph is bipartite.
   * If this method returns <code>true</code> a selection of the nodes of the graph into two 
   * partitions, a <i>red</i> and a <i>blue</i> component, has been found.  
   * Otherwise the graph contains an odd elementary cycle.
   * @param g the graph to examine.
   * @return <code>true</code> if and only if  <code>g</code> is bipartite.
   */
  public static boolean isBipartite(Graph g) {
    // Temporary map is disposed right after use so the graph doesn't retain it.
    NodeMap nodeColor = g.createNodeMap();
    boolean result = getBipartition(g, nodeColor);
    g.disposeNodeMap(nodeColor);
    return result;
  }

  /**
   * Determines whether or not a graph is bipartite.
   * If this method returns <code>true</code> a selection of the nodes of the graph into two 
   * partitions, a <i>red</i> and a <i>blue</i> component, has been found.  
   * Otherwise the graph contains an odd elementary cycle.
   * The given NodeMap can be queried for the partition components of <code>g</code> as follows:
   *<pre>
   * RED  = {v | v node &nbsp;of &nbsp;G, &nbsp;nodeColor.get(v) == Bipartitions.RED}
   * BLUE = {v | v node &nbsp;of &nbsp;G, &nbsp;nodeColor.get(v) == Bipartitions.BLUE}
   * RED.size() + BLUE.size() = g.getNodeCount()
   * RED &cap; BLUE  = &empty;
   *</pre>
   * where
   * <pre>
   * NodeMap nodeColor = g.createNodeMap()
   * </pre>
   *  <i>Implementation detail: </i> After calling this method, it is the responsibility of the caller to dispose <code>nodeColor</code> when it is no longer needed.
   *    
   * @param g the graph to examine.
   * @param nodeColor maps <code>g</code>'s nodes to <code>Bipartitions.RED</code> 
   * and <code>Bipartitions.BLUE</code> which represent partition components. 
   * @return <code>true</code> if and only if <code>g</code> is bipartite.
   */
  public static boolean getBipartition(Graph g, NodeMap nodeColor) {
    BipartitionChecker bc = new BipartitionChecker(nodeColor);
    bc.start(g);
    return bc.bipartite;
  }

  /**
   * Two-colours the graph during a depth-first search; one conflicting edge marks it as not
   * bipartite, but the search continues.
   */
  static class BipartitionChecker extends Dfs {
    NodeMap colors;
    boolean bipartite = true;

    BipartitionChecker(NodeMap colors) {
      this.colors = colors;
    }

    protected void preVisit(Node node, int time) {
      // Only a node reached as a new DFS root is uncoloured here; each component's root becomes
      // RED.
      if (colors.get(node) == null) {
        colors.set(node, RED);
      }
    }

    protected void preTraverse(Edge edge, Node node, boolean treeEdge) {
      Node next = edge.opposite(node);
      // The opposite node takes the contrasting colour when first reached over this edge.
      if (colors.get(node) == null) {
        colors.set(node, colors.get(next) == RED ? BLUE : RED);
        return;
      }
      // Equal colours at both ends mean an odd cycle.
      if (colors.get(node) == colors.get(next)) {
        bipartite = false;
      }
    }
  }
}
