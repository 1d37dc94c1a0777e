/*
 * Declares a remote, synchronous, point-to-point service that runs a Cypher expression against a
 * graph archive in a project package and returns the result as a String.
 */
package com.pb.spectrum.hub.graph.api;

import com.pb.spectrum.api.remoting.MessageType;
import com.pb.spectrum.api.remoting.NodeFilter;
import com.pb.spectrum.api.remoting.RemoteManager;

import java.util.Map;

/**
 * Remote access for running Cypher queries against a graph.
 */
@RemoteManager(contextName = "DataHubRuntime", beanName = "NA.graphExecutionManager", nodeType = NodeFilter.Runtime,
    destinationType = MessageType.PointToPoint, async = false)
public interface GraphExecutionProvider {

  /**
   * Declared to throw Exception, so callers must handle any failure of the remote call.
   */
  String runCypherQuery(String projectPackageName, String archiveName, String expression,
      Map<String, Class<?>> types, boolean forLargeVolume) throws Exception;

}
