package y.base;

import java.util.Map;

import y.util.GraphCopier;

/**
 * Copies plain nodes and edges into a plain graph; no data is copied.
 */
public class GraphCopyFactory implements GraphCopier.CopyFactory {

  public void preCopyGraphData(Graph source, Graph target) {
  }

  /**
   * The old node and edge serve only as positions; nothing stored on them is carried to the new
   * elements.
   */
  public Node copyNode(Graph newGraph, Node oldNode) {
    return newGraph.createNode();
  }

  public Edge copyEdge(Graph newGraph, Node newSrc, Node newTgt, Edge oldEdge) {
    return newGraph.createEdge(newSrc, newTgt);
  }

  public Graph createGraph() {
    return new Graph();
  }

  public void postCopyGraphData(Graph source, Graph target, Map nodeMap, Map edgeMap) {
  }
}
