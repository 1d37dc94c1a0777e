/*
 * Computes an eccentricity score for each node: the reciprocal of the greatest shortest-path
 * distance from that node to any other node, written into the given NodeMap. The weighted variant
 * reads edge lengths from a DataProvider and runs one all-pairs search. The unweighted variant
 * runs one single-source search per node.
 */
package y.algo;

import y.base.DataProvider;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;

/**
 * Utility class for calculating
 * the Eccentricity centrality 
 */
class EccentricityCalculator {

	protected static void computeWeightedEccentricity(Graph graph, NodeMap eccentricity, DataProvider distance, boolean directed)
	{
	// Weights are stored in edge-cursor order, so position k holds the length of the k-th edge the
	// cursor yields.
	double[] weight = new double[graph.edgeCount()];
						
		int count = 0;
		EdgeCursor edges = graph.edges();
		while(edges.ok()){
			weight[count++] = distance.getDouble(edges.edge());
			edges.next();
		}
		int nNodes = graph.nodeCount();
		double[][] dist = new double[nNodes][nNodes];
 	ShortestPaths.allPairs(graph, directed, weight, dist);
	NodeCursor nodes = graph.nodes();
     for(int i=0; i!=nNodes; i++) {
    	double max = 0.0;       	    	       	       	
        for(int j=0; j!=nNodes; j++)
        { 
          if(dist[i][j]>max)
          	max=dist[i][j];         	       	       
        }                                              
        // Row i is paired with the i-th node of the cursor, and the largest value in that row
        // becomes the score; a largest distance of 4 gives 0.25.
        eccentricity.setDouble(nodes.node(),1/max);
        nodes.next();                                                    
      							           							    
              
}
}
	
	
	
	protected static void computeEccentricity(Graph graph, NodeMap eccentricity, boolean directed)
	{
	double[] distance = new double[graph.nodeCount()];			
	
	NodeCursor nodes = graph.nodes();
		while(nodes.ok()){
			Node node = nodes.node();
			double max = 0.0;
			// The distance array is reused for each source node and overwritten by every search.
			ShortestPaths.uniform(graph,node,directed,distance); 
    	    	       	       	
        	for(int i=0; i!=graph.nodeCount(); i++)
    		{ 
    			if(distance[i]>max)
    				max=distance[i];       	       	       
    		}                                              
        		eccentricity.setDouble(node,1/max);
        		nodes.next();                                                    
      	}
	}
} // class EccentricityCalculator
