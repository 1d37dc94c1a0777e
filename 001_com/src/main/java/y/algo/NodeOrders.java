/*
 * Computes orderings of a graph's nodes and converts between three forms of an order: int arrays
 * keyed by node.index(), NodeLists and NodeMaps. The topological order repeatedly numbers nodes
 * whose remaining in-degree is zero. The DFS completion order runs an iterative depth-first
 * search, numbering each node when all of its out-edges have been explored. The st orders take the
 * list from a StronglyConnectedSolver and turn it into positions. Every array form writes into a
 * caller-supplied array that needs one slot per node.
 */
package y.algo;

import y.base.Edge;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.util.BoundedQueue;

public class NodeOrders
{   
    /**
     * Returns false if the graph has a cycle; indices is then only partly numbered, with -1 left
     * for each node that could not be ordered.
     */
    public static boolean topological(final Graph graph, final int[] indices) {      
        return computeTopologicalIndices(graph, indices);
    }
    
    
    public static NodeList topological(final Graph graph) {
        final int[] indices = new int[graph.N()];
        
        // A false result means some node never reached in-degree zero, so converting the partial
        // indices would break toNodeList.
        if (!topological(graph, indices)) {
            throw new IllegalArgumentException("Graph is not acyclic");
        }
        
        return toNodeList(graph, indices);
    }

    
    public static void dfsCompletion(final Graph graph, final int[] indices) {
        // A fresh CompletionOrder is used for each call because finishCounter is instance state
        // shared by the visits of one run.
        new CompletionOrder().computeCompletionIndices(graph, indices);
    }
    

    public static NodeList dfsCompletion(final Graph graph) {
        return new CompletionOrder().completionOrder(graph);
    }   
    
    
    public static void st(final Graph graph, final int[] indices) {
        // Each node's slot in indices gets that node's position in the list computed by the
        // solver.
        assignIndices(new StronglyConnectedSolver(graph).computeOrder(), indices);
    }
    
    
    public static void st(
            final Graph graph, final int[] indices, final Edge excluded) {
        
        assignIndices(new StronglyConnectedSolver(graph).computeOrderWith(excluded), indices);
    }

    
    public static NodeList st(final Graph graph) {
        return new StronglyConnectedSolver(graph).computeOrder();
    }
    
    
    /**
     * indices must hold each value 0..nodeCount-1 exactly once, because each node is stored at the
     * slot its index names; a -1 left by a failed topological run is out of range here.
     */
    public static NodeList toNodeList(final Graph graph, final int[] indices) {
        final Node[] sortedNodes = new Node[graph.nodeCount()];
        
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            final Node n = nc.node();
            sortedNodes[indices[n.index()]] = n;
        }
        
        return new NodeList(sortedNodes);
    }


    
    public static void toNodeMap(
            final Graph graph, final int[] indices, final NodeMap orderMap) {
        
        int counter = 0;
        
        // The k-th value of indices goes to the k-th node the cursor yields, not to the slot named
        // by node.index().
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) 
            orderMap.setInt(nc.node(), indices[counter++]);
    }
    
 
    
    public static void toNodeMap(final NodeList order, final NodeMap orderMap) {
        int counter = 0;
        
        for (NodeCursor nc = order.nodes(); nc.ok(); nc.next()) 
            orderMap.setInt(nc.node(), counter++);
    }
        
    
    
    /**
     * Positions are counted from 0 in list order; a node missing from the list keeps whatever
     * value its slot already had.
     */
    private static void assignIndices(final NodeList components, final int[] indices) {
        int componentsCounter = 0;
        
        for (NodeCursor nc = components.nodes(); nc.ok(); nc.next())
            indices[nc.node().index()] = componentsCounter++;
    }
       
    
    
    /**
     * Example: with edges a->b, a->c and b->c the in-degrees are 0, 1 and 2, so only a is queued.
     * a gets 0 and drops b to 0 and c to 1. b gets 1 and drops c to 0. c gets 2, so num is 3 and
     * the order is complete.
     */
    private static boolean computeTopologicalIndices(final Graph graph, final int[] indices) {
        //map that keeps track of the in-degree of each node when run through
        final int[] inDegreeMap = new int[graph.nodeCount()];
        
        //queue of the nodes whose in-degree has dropped to zero
        final BoundedQueue srcQueue = new BoundedQueue(graph.nodeCount());
        
        //process the nodes
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            final Node node = nc.node();

            // The counts are copied into inDegreeMap so the graph itself stays unchanged while
            // edges are logically removed.
            int inDegree = inDegreeMap[node.index()] = node.inDegree();

            if (inDegree == 0) srcQueue.append(node);

            // Nodes on a cycle, or reachable only through one, never reach in-degree zero and keep
            // this -1.
            indices[node.index()] = -1;
        }

        //index the sources and remove them from the graph
        int num = 0;
        
        while (!srcQueue.isEmpty()) {
            final Node srcNode = (Node)srcQueue.pop();
            
            indices[srcNode.index()] = num++;
            
            for (Edge outEdge = srcNode.firstOutEdge(); outEdge != null; 
                outEdge = outEdge.nextOutEdge()) {
            
                final Node tgtNode = outEdge.target();
                final int inDegree = --inDegreeMap[tgtNode.index()];
                
                // A node is appended only once, either at start or when its count first hits zero,
                // so the queue never needs more than nodeCount slots.
                if (inDegree == 0) srcQueue.append(tgtNode);
            }
        }
        
        //successful tsort: each node of the graph has an index since
        //all sources in the graph have been removed and indexed
        return num == graph.nodeCount();
    }

    
    
    /**
     * Both searches store each active node's current out-edge on an Edge stack, so the source of
     * the top edge is the node being explored. A node is finished once its last out-edge has been
     * checked, and finishing order is the completion order. A node already marked active or
     * finished is skipped, so cycles do not loop.
     */
    private static class CompletionOrder {
        
        //NodeState
        private static final byte UNVISITED = 0x0;
        /**
         * UNVISITED is zero, the default of a new byte array, so nodeStates needs no
         * initialization pass.
         */
        private static final byte ACTIVE = 0xFFFFFFFF;
        private static final byte FINISHED = 0xFFFFFFFE;
        
        //NodeIndex
        private static final int UNNUMBERED = 0xFFFFFFFF;
        private static final int IN_PROGRESS = 0xFFFFFFFE;
        private static final int LOWEST_MARK = 0xFFFFFFFD;
        
        /**
         * Counts finished nodes across all visits of one computeCompletionIndices run;
         * completionOrder does not use it.
         */
        private int finishCounter;

        
        private void computeCompletionIndices(
                final Graph     graph, 
                final int[]   indices
                ) {
            
            //initialize completion indices
            
            for (int ctr = graph.N() - 1; ctr >= 0; ctr--) indices[ctr] = UNNUMBERED;
            
            //DFS iterative stack
            
            final Edge[] stack = new Edge[graph.N()];
            
            //start at the first source

            finishCounter = 0;
            
            // The first node with in-degree zero is searched first. The second pass then starts a
            // search at each node not yet numbered, in graph order, so every node gets a number.
            NodeCursor nc = graph.nodes();
            
            for (; nc.ok(); ) {
                final Node nd = nc.node();

                if (nd.inDegree() == 0) {
                    visitForIndices(nd, stack, indices);
                    break;
                }
                
                nc.next();
            }
            
            //visit the remaining unvisited nodes
            
            nc = graph.nodes();
            
            for (; nc.ok(); ) {
                final Node nd = nc.node();
                
                //unvisited nodes have no completion index yet
                if (indices[nd.index()] == UNNUMBERED) visitForIndices(nd, stack, indices);
                
                nc.next();
            }
        }

        
        
        private NodeList completionOrder(
                final Graph   graph
                ) {
            
            final NodeList completionOrder = new NodeList();
            
            //initialize exploration state
            
            final byte[] nodeStates = new byte[graph.N()];
            
            //DFS iterative stack
            
            final Edge[] stack = new Edge[graph.N()];
            
            //start at the first source

            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                final Node nd = nc.node();
                
                if (nd.inDegree() == 0) {
                    visitForList(nd, stack, nodeStates, completionOrder);
                    break;
                }
            }
            
            //visit the remaining unvisited nodes

            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
                final Node nd = nc.node();
                
                //unvisited nodes have no nodeState yet
                if (nodeStates[nd.index()] == UNVISITED) 
                    visitForList(nd, stack, nodeStates, completionOrder);
            }

            return completionOrder;
        }
                
        
        
        //same as below, but writes completion indices instead of building a list
        
        private void visitForIndices(
                final Node   root,
                final Edge[]  stack,
                final int[]    indices
                ) {

            //process root
            
            if (root.outDegree() == 0) {
                // A node without out-edges cannot go on the edge stack, so it is finished at once.
                indices[root.index()] = finishCounter++;
                return;
            }

            //push root
            
            int sp = 0;
            // Marking the node in progress before pushing means an edge back to it is treated as
            // already visited. Each node is pushed at most once, so the stack needs at most N
            // slots.
            indices[root.index()] = IN_PROGRESS;
            stack[sp] = root.firstOutEdge();
            
            //run on stack

            while (sp >= 0) {
                // The top edge belongs to the deepest active node; its target decides whether to
                // descend, or to move on to the next out-edge.
                final Edge edge = stack[sp];
                final Node node = edge.target();
                final int nodeIndex = node.index();

                if (indices[nodeIndex] == UNNUMBERED) {
                    
                    if (node.outDegree() == 0) {
                        indices[nodeIndex] = finishCounter++;
                        // The same edge stays on top; since its target now has a number, the next
                        // pass moves on to the next out-edge.
                        continue;
                    }
                    
                    //push node
              
                    indices[nodeIndex] = IN_PROGRESS;
                    sp++;
                    stack[sp] = node.firstOutEdge();
                        
                    continue;
                }
                
                // The target is in progress or finished, so the search moves on to the source's
                // next out-edge.
                final Edge succ = edge.nextOutEdge();
                
                //pop edge
                
                if (succ == null) {
                    // Example: for r->a and a->b, b is a sink and gets 0; then a's edge list runs
                    // out and a gets 1. The pop leaves r->a on top, r's edges run out, r gets 2
                    // and sp falls to -1.
                    indices[edge.source().index()] = finishCounter++;
                    sp--;
                } else {
                    stack[sp] = succ;
                }
            }
        }
        
        
        
        private void visitForList(
                final Node            root,
                final Edge[]            stack,
                final byte[]        nodeStates,
                final NodeList   completionOrder
                ) { 
            
            //process root
            
            if (root.outDegree() == 0) {
                nodeStates[root.index()] = FINISHED;
                completionOrder.add(root);
                return;
            }

            //push root
            
            int sp = 0;
            // Same stack discipline as visitForIndices, with ACTIVE and FINISHED in place of the
            // index marks. Each finished node is appended, so the list ends up in completion
            // order.
            nodeStates[root.index()] = ACTIVE;
            stack[sp] = root.firstOutEdge();
            
            //run on stack

            while (sp >= 0) {
                final Edge edge = stack[sp];
                final Node node = edge.target();
                final int nodeIndex = node.index();

                if (nodeStates[nodeIndex] == UNVISITED) {
                    
                    if (node.outDegree() == 0) {
                        nodeStates[nodeIndex] = FINISHED;
                        completionOrder.add(node);
                        continue;
                    }
                    
                    //push node
              
                    nodeStates[nodeIndex] = ACTIVE;
                    sp++;
                    stack[sp] = node.firstOutEdge();
                        
                    continue;
                }
                
                final Edge succ = edge.nextOutEdge();
                
                //pop edge
                
                if (succ == null) {
                    // Popping here is the only place an inner node finishes, so it is appended
                    // exactly once.
                    nodeStates[edge.source().index()] = FINISHED;
                    completionOrder.add(edge.source());
                    sp--;
                } else {
                    stack[sp] = succ;
                }
            }
        }

    }
    
    
}
