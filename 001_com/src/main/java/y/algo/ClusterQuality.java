package y.algo;

import y.base.DataProvider;
import y.base.Edge;
import y.base.Graph;
import y.base.NodeCursor;

/**
 * Abstract class used to evaluate graph clusterings and their quality.
 */
abstract class ClusterQuality
{

   /**
    * Returns the quality described by this object for the
    * specified cluster assignment.
    * @param edges      an array of edges, for which the quality is evaluated.
    * @param edge2int   supplies each node with an integer which represents its cluster.
    * @param numOfIDs   the number of clusters to which nodes can be assigned.
    * @return result    the quality described of the specified clustering.
    */
   abstract double measure(final Edge[] edges, final DataProvider edge2int, int numOfIDs);

   /**
    * Returns a <code>ClusterQuality</code> instance that describes the default quality,
    * a weighted combination of the normalized, connectivity-density and modularity
    * measures with the weights 0.2, 0.4 and 0.4.
    */
   static ClusterQuality createDefault()
   {
      // The weights sum to 1.0.
      return new Weighted(0.20, 0.40, 0.40);
   }

   /**
    * Returns a <code>ClusterQuality</code> instance that describes the quality of a 
    * weighted combination of the normalized, connectivity-density and modularity
    * measures.
    * <p>
    * The provided weight values will be assigned to each measure, respectively.
    */
   static ClusterQuality createWeighted(double normalized,
                                        double density,
                                        double modularity) {
      return new Weighted(normalized, density, modularity);
   }
   
   /**
    * Returns a <code>ClusterQuality</code> instance that describes
    * the quality based on the normalized number of intra-cluster edges.
    * <p>
    * The normalized number of intra-cluster edges expresses the number of edges that
    * connect nodes from the same cluster over the total number of edges.
    * <pre>
    *                   |{(a,b)| a and b are in the same cluster}|
    * q(clustering) =  ____________________________________________
    *                                number of edges
    * </pre>
    */
   static ClusterQuality createNormalized()
   {
      return new Normalized();
   }

   /**
    * Returns a <code>ClusterQuality</code> instance that describes
    * the quality based on the modularity of the clusters.
    * <pre>
    * q = sum over all clusters c of ( n(c) / L - (2 * n(c) + d(c))^2 / (4 * L^2) )
    *
    * L : number of edges.
    * n(c) : the number of edges with both endpoints in cluster c.
    * d(c) : the number of endpoints in cluster c of edges that connect
    *        different clusters.
    * </pre>
    * Without edges the quality is -0.5.
    */
   static ClusterQuality createModularity()
   {
      return new Modularity();
   }
   
   /**
    * Returns a <code>ClusterQuality</code> instance that describes
    * the quality based on the number of intra-cluster edges.
    * <pre>
    *  q(clustering) = |{(a,b)| a and b are in the same cluster}|
    * </pre>  
    * @see #createNormalized()
    */
   static ClusterQuality createIntraClusterCount()
   {
      return new IntraClusterCount();
   }

   /**
    * Returns a <code>ClusterQuality</code> instance that describes
    * the quality based on the number of inter-cluster edges.
    * <pre>
    *  q(clustering) = |{(a,b)| a and b are in the different clusters}|
    * </pre>  
    */
   static ClusterQuality createInterClusterCount()
   {
      return new InterClusterCount();
   }

   /**
    * Returns a <code>ClusterQuality</code> instance that describes
    * the quality based on how connected intra-cluster nodes are.
    * <pre>
    * q = 1 - 2 * ((1 - 2 * i / L) * L + 0.5 * s) / (N * (N - 1))
    *
    * i : number of intra-cluster edges.
    * L : number of edges.
    * s : sum over all clusters c of k(c) * (k(c) - 1), with k(c) the number of nodes in c.
    * N : number of nodes in the graph.
    * </pre>  
    * <b>Note:</b> The value obtained should not be compared with the results obtainable from
    * other measures, but only with other connectivity-density measures.
    * @see #createNormalized()
    */
   static ClusterQuality createConnectivityDensity()
   {
      return new ConnectivityDensity();
   }
   
   /**
    * This counts every node of the graph, not only the endpoints of the given edges. Every node's
    * id must lie in 0..numOfIDs-1, or the array index fails.
    */
   private static int[] countNodeClusters(final Graph clusteredGraph, 
                                          final DataProvider edge2int,
                                          int numOfIDs)
   {
      int nodeClusters[] = new int[numOfIDs];
      for (NodeCursor nc = clusteredGraph.nodes(); nc.ok(); nc.next()) {
         nodeClusters[edge2int.getInt(nc.node())]++;
      }
      return nodeClusters;
   }
   
   /**
    *    result[0][i] - references the number of edges with both nodes in cluster i
    *    result[1][i] - references the number of endpoints in cluster i of edges
    *                   that connect different clusters
    */
   private static double[][] clusterDegreeSums (final Edge[] edges, 
                                                final DataProvider edge2int,
                                                int numOfIDs)
   {
      // An id outside 0..numOfIDs-1 throws ArrayIndexOutOfBoundsException.
      double result[][] = new double[2][numOfIDs];
      for (int i = 0; i < edges.length; i++) {
         final Edge edge = edges[i];
         //if nodes of edges belong to the same cluster
         if (edge2int.getInt(edge.source()) == edge2int.getInt(edge.target())) {
            result[0][edge2int.getInt(edge.source())]++;
         }
         else {
            // An inter-cluster edge counts once at each endpoint. For example, an edge from
            // cluster 0 to cluster 1 adds 1 to both result[1][0] and result[1][1].
            result[1][edge2int.getInt(edge.source())]++;
            result[1][edge2int.getInt(edge.target())]++;
         }
      }
      return result;
   }
   
   /**
    * Evaluates clusters by counting the edges that connect different clusters.
    */
   private static class InterClusterCount extends ClusterQuality
   {
      double measure(Edge[] edges, DataProvider edge2int, int numOfIDs)
      {
         int result = 0;
         for(int i = 0; i < edges.length; i++) {
            Edge edge = edges[i];
            if(edge2int.getInt(edge.source()) != edge2int.getInt(edge.target()))
               result++;
         }
         return result;
      }
   }

   /**
    * Evaluates clusters by counting the edges within clusters.
    */
   private static class IntraClusterCount extends ClusterQuality
   {
      double measure(Edge[] edges, DataProvider edge2int, int numOfIDs)
      {
         int result = 0;
         for(int i = 0; i < edges.length; i++) {
            Edge edge = edges[i];
            if(edge2int.getInt(edge.source()) == edge2int.getInt(edge.target()))
               result++;
         }
         return result;
      }
   }

   /**
    * Normalizes the number of intra-cluster edges.
    * Divides by the total number of edges.
    */
   private static class Normalized extends ClusterQuality
   {
      double measure(Edge[] edges, DataProvider edge2int, int numOfIDs)
      {
         // With no edges the result is defined as 0, avoiding a 0/0 division.
         if (edges.length == 0) {
            return 0;
         }
         return createIntraClusterCount().measure(edges,edge2int,numOfIDs) / (double)edges.length ;
      }
   }
   
   /**
    * Sums a modularity term over all clusters.
    */
   private static class Modularity extends ClusterQuality
   {
      double measure(Edge[] edges, DataProvider edge2int, int numOfIDs)
      {
         //An edgeless graph gets -0.5.
         if (edges.length == 0) {
            return -0.5;
         }
         
         double result = 0;
                                                          
         double[][] clusterDegreeSums = clusterDegreeSums(edges,edge2int,numOfIDs);
         // Example: clusters 0 and 1 each hold one edge, and one more edge joins them, so L = 3, n
         // = 1 and d = 1 per cluster. Each term is 1/3 - 9/36 = 1/12, for a total of 1/6 ≈ 0.167.
         // Clusters with no incident edges add 0.
         for (int i = 0; i < numOfIDs; i++) {                                          
            result = 
               result + 
               clusterDegreeSums[0][i] / edges.length - 
               ((2 * clusterDegreeSums[0][i] + clusterDegreeSums[1][i]) *
                (2 * clusterDegreeSums[0][i] + clusterDegreeSums[1][i]) /
                (4.0 * edges.length * edges.length));
         };                       
         return result;
      }
   }

   /**
    * Mixes the 3 base measures under this class. 
    */
   private static class Weighted extends ClusterQuality
   {         
      private final double normalizedWeight;
      private final double densityWeight;
      private final double modularityWeight;
      
      private final Normalized normalized;
      private final ConnectivityDensity density;
      private final Modularity modularity;
         
      Weighted(double normalized, double density, double modularity)
      {
         normalizedWeight = normalized;
         densityWeight = density;
         modularityWeight = modularity;
         
         this.normalized = new Normalized();
         this.density = new ConnectivityDensity();
         this.modularity =  new Modularity();
      }
      
      double measure(Edge[] edges, DataProvider edge2int, int numOfIDs)
      {
         // The weights are used as given and are not normalized. Each sub-measure scans the edges
         // on its own.
         return normalizedWeight * normalized.measure(edges,edge2int,numOfIDs) +
                densityWeight * density.measure(edges,edge2int,numOfIDs) +
                modularityWeight  * modularity.measure(edges,edge2int,numOfIDs);     
      }
   }
   
   /**
    * Produces a value that expresses how "connected" nodes from the same 
    * cluster are. 
    */
   private static class ConnectivityDensity extends ClusterQuality
   {
      double measure(Edge[] edges, DataProvider edge2int, int numOfIDs)
      {
         if (edges.length == 0) {
            return 0;
         }
         // The node count and cluster sizes come from the whole graph of the first edge. They are
         // not limited to the nodes touched by the given edges.
         final Graph clusteredGraph = edges[0].source().getGraph();
         double normalCost = createIntraClusterCount().measure(edges,edge2int,numOfIDs);

         int[] nodeClusters = countNodeClusters(clusteredGraph,edge2int,numOfIDs);
         
         int sum = 0;
         for (int i = 0; i < nodeClusters.length; i++) {
            if (nodeClusters[i] > 0) {
               sum += (nodeClusters[i] * (nodeClusters[i]-1));
            }
         }
         
         
         // (1 - 2i/L) * L equals L - 2i. So without multi-edges q = 1 - (inter-cluster edges +
         // non-adjacent intra-cluster pairs) / (N(N-1)/2).
         double quality = (1-2*normalCost/edges.length)*edges.length + 0.5 * sum;
         quality = quality / ((clusteredGraph.N() * (clusteredGraph.N()-1)));
         quality = 2 * quality;
         
         // Example: nodes a, b, c, d in clusters {a,b} and {c,d}, with edges a-b, c-d and b-c.
         // Then L = 3, i = 2, s = 4 and N = 4. This gives (-1 + 2) / 12 * 2 = 1/6, so q = 5/6.
         return 1 - quality;
      }
   }
}
