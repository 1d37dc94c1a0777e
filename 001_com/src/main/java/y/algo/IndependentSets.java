package y.algo;

import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YList;
import y.util.GraphHider;
import y.util.Maps;
import y.util.pq.BHeapIntNodePQ;

/**
 * Utility holder with only static methods; the private constructor keeps it from being
 * instantiated.
 */
public class IndependentSets
{
    private IndependentSets()
    {
    }

    
    
    /**
    *  Partitions the nodes of the given graph into independent sets by
    *  repeatedly taking an independent set and hiding it from the graph.
    *  @param graph The input graph.
    *  @return The independent sets found.
    */
    public static NodeList[] getIndependentSets( final Graph graph )
    {

        final YList independentSets = new YList(); 
        
        final GraphHider gh = new GraphHider(graph);
 
        // Each pass hides at least one node, because a non-empty graph always yields a non-empty
        // set, so the loop ends after at most nodeCount passes.
        while ( !graph.isEmpty() )
        {
            final NodeList independentSet = getIndependentSet( graph );
            independentSets.add( independentSet );
        
            //hide the found set together with its edges
            for ( NodeCursor nc = independentSet.nodes(); nc.ok(); nc.next() )
            {
                // Edges are hidden before their nodes so the graph stays consistent, and the next
                // pass sees only the degrees among the remaining nodes.
                gh.hide( nc.node().edges() );
            }
            gh.hide( independentSet );
        }
        
        // The input graph is changed only for the duration of the call; every hidden node and edge
        // is restored before returning.
        gh.unhideAll();
        
        return (NodeList[])independentSets.toArray( new NodeList[ independentSets.size() ] );
    }
    
    
    
    
    /**
    *  Creates an independent set of nodes of the given graph. An
    *  independent set is a subset of the node set, in which no two 
    *  nodes are incident with one edge. It is not necessarily a maximum 
    *  set.
    *  <br>
    *  @param graph The input graph.
    *  @return An independent set in <tt>graph</tt>.
    */
    public static NodeList getIndependentSet( final Graph graph )
    {
        NodeList independentSet = new NodeList();
        
        //bhn will contain the data we have to manage, i.e., mapping nodes to integers
        BHeapIntNodePQ bhn = new BHeapIntNodePQ(graph);
        
        //initialize the heap
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
        {
            Node n = nc.node();
            // Low degree comes out of the heap first. Taking a node with few neighbours excludes
            // few others, which tends to give larger sets.
            bhn.add(n, n.degree());
        }
        
        //marks a node as used to prevent that two nodes from which a
        //common neigbor has already been taken are added to the independent set 
        NodeMap usedMap = Maps.createIndexNodeMap(new boolean[graph.nodeCount()]);
        
        while (!bhn.isEmpty()) {
            Node n1 = bhn.removeMin();
            independentSet.add(n1);
            // Every node taken or excluded is marked, so it is never decremented, removed or taken
            // twice.
            usedMap.setBool(n1, true);
            
            for (NodeCursor nc1 = n1.neighbors(); nc1.ok(); nc1.next()) {
                Node n = nc1.node();
                
                // Only a neighbour still in the heap is about to be removed. Its own neighbours
                // each lose one live neighbour, so their keys drop by one.
                if (!usedMap.getBool(n)) {
                    //reduce the priority of all unused nodes that have the
                    //current neighbor as a neighbor.
                    for (NodeCursor nc = n.neighbors(); nc.ok(); nc.next()) {
                        Node node = nc.node();
                        if (!usedMap.getBool(node)) {
                            // This can also lower n1's other neighbours, which are removed in the
                            // next loop anyway.
                            bhn.decreasePriority(node, bhn.getPriority(node) - 1);
                        }
                    }
                }
            }
            
            // Removal runs as a separate pass after all decrements, so no priority is read for a
            // node that has already left the heap.
            for (NodeCursor nc1 = n1.neighbors(); nc1.ok(); nc1.next()) {
                Node n = nc1.node();
                
                if (!usedMap.getBool(n)) {
                    //remove the neighbors of n1 from the queue
                    bhn.remove(n);
                    
                    //and mark them as used
                    usedMap.setBool(n, true);
                }
            }
        }
        
        return independentSet;
    }
    
}
