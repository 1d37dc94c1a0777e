package y.algo;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeMap;
import y.util.DataProviders;

public class NetworkFlows
{
    public static int minCostFlow(
            final Graph graph,
            final DataProvider lowerBounds,
            final DataProvider upperBounds,
            final DataProvider costs,
            final DataProvider supplies,
            final EdgeMap flows,
            final NodeMap nodePotentials)
    {
        return new MinCostFlowSolver().solveWithSupplies(
                graph, lowerBounds, upperBounds, costs, supplies,
                flows, nodePotentials);
    }


    
    public static int minCostFlow(
            final Graph      graph,
            final DataProvider upperBounds,
            final DataProvider costs,
            final DataProvider supplies,
            final EdgeMap    flows,
            final NodeMap    nodePotentials)
    {
        // A constant provider gives 0 for every edge, so every lower bound is zero and no map is
        // left registered with the graph.
        return minCostFlow(graph, DataProviders.createConstantDataProvider(0), upperBounds, costs, supplies,
                           flows, nodePotentials);
    }
    


    
    public static int minCostFlow(
            final Graph          graph,
            final Node           source,
            final Node           target,
            final DataProvider     capacity,
            final DataProvider     costs,
            final EdgeMap        flows,
            final NodeMap        nodePotentials)
    {
        return new MinCostFlowSolver().solveBetween(
                graph, source, target, capacity, costs, flows, nodePotentials);
    }

    
    
    
    public static int calcMaxFlow(
            final Graph          graph,
            final Node           source,
            final Node           target,
            final DataProvider     capacity,
            final EdgeMap        flows)
    {
        return new MaxFlowSolver().maxFlow(graph, source, target, capacity, flows);
    }




    public static int calcMaxFlowMinCut(
            final Graph          graph,
            final Node           source,
            final Node           target,
            final DataProvider     capacity,
            final EdgeMap        flows,
            final NodeMap        minCutReachable)
    {
        final int maxFlow = calcMaxFlow(graph, source, target, capacity, flows);
        
        // the nodes that can be reached from the source in the residual network
        // form the source side of the minimum cut

        markResidualReachable(source, capacity, flows, minCutReachable);
        
        return maxFlow;
    }
    
    
    
    
    // marks all nodes that can be reached from the given node in the residual
    // network: outgoing edges with remaining capacity are traversed forward,
    // incoming edges with positive flow are traversed backward

    private static void markResidualReachable(
            final Node        node,
            final DataProvider  capacity,
            final DataProvider  flows,
            final NodeMap     inMinCut)
    {
        inMinCut.setBool(node, true);
        
        for (Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
            final Node opp = e.target();

            // Already-marked nodes are skipped, which stops the recursion on cycles.
            // minCutReachable must start all false, or nodes left true from earlier use cut the
            // search short.
            if (!inMinCut.getBool(opp)) {  
                // Worked example: capacity 5 and flow 5 leave no residual capacity, so the edge is
                // not followed.
                if (capacity.getInt(e) - flows.getInt(e) > 0) {
                    markResidualReachable(opp, capacity, flows, inMinCut);
                }
            }  
        }
        
        // A backward residual edge exists only where flow can be pushed back. The recursion depth
        // can grow to the number of nodes.
        for (Edge e = node.firstInEdge(); e != null; e = e.nextInEdge()) {
            final Node opp = e.source();

            if (!inMinCut.getBool(opp)) {   
                if (flows.getInt(e) > 0) {
                    markResidualReachable(opp, capacity, flows, inMinCut);  
                }
            }
        }        
    }

}
