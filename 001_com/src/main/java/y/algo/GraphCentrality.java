package y.algo;

import y.base.DataProvider;
import y.base.Graph;
import y.base.NodeMap;

/**
 * Graph centrality: the reciprocal of each node's largest distance to another node.
 */
class GraphCentrality {

  static void calculate(Graph g, NodeMap graphCentrality, boolean directed) {
    EccentricityCalculator.computeEccentricity(g, graphCentrality, directed);
  }

  /**
   * length gives each edge's length for the distances.
   */
  static void calculate(Graph g, NodeMap graphCentrality, DataProvider length, boolean directed) {
    EccentricityCalculator.computeWeightedEccentricity(g, graphCentrality, length, directed);
  }
}
