/*
 * Computes node betweenness centrality on the graph built by YFilesCentralityImpl, and writes each
 * score into the shared nodeMap that getCentrality reads.
 */
package com.g1.dcg.graph.neo4j.algo;

import com.g1.dcg.graph.algo.BetweennessOptions;

import java.util.Iterator;

import y.algo.Centrality;

public class YFilesBetweennessImpl extends YFilesCentralityImpl {

  private static final String DEFAULT_OUTPUT_PROPERTY = "_stp_betweenness";

  YFilesBetweennessImpl(BetweennessOptions options) {
    super(options.weightProperty, options.outputProperty, YFilesBetweennessImpl.DEFAULT_OUTPUT_PROPERTY, options.scaledOutputProperty, options.higherWeightsAreCloser,
            options.followOutEdges, options.followInEdges);
  }

  @Override
  void computeCentrality() {
    // dataProvider is null when no weight property was given, which makes this an unweighted
    // computation. Otherwise it supplies the per-edge costs collected by addEdge.
    Centrality.nodeBetweenness(yGraph, nodeMap, directed, dataProvider);

    // divide by 2
    for (Iterator iterator = yGraph.nodeObjects(); iterator.hasNext(); ) {
      Object node = iterator.next();
      // Overwrites each node's score in place, so a raw score of 8.0 is stored as 4.0.
      nodeMap.setDouble(node, (nodeMap.getDouble(node) / 2));
    }
  }
}
