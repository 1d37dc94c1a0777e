/*
 * Enumerates the simple paths between two nodes with a resumable depth-first search. PathCursor
 * keeps an edge cursor per node, a visited map and a stack of the nodes on the current path, so
 * each next() continues the search exactly where the previous path was returned. Before searching,
 * findCriticalEdges marks edges that cannot lie on any such path, and the search skips them. For
 * directed graphs it uses strongly connected components, otherwise biconnected components.
 * findAllPaths drains a cursor into an array of separate EdgeList copies.
 */
package y.algo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YCursor;
import y.util.Filter;
import y.util.Maps;

/**
 * Helper methods for enumerating the paths between two nodes of a graph.
 */
final class PathEdgeSets
{
    static EdgeList[] findAllPaths(Graph graph, Node a, Node b, boolean directed, Filter filter)
    {
        List myPaths = new ArrayList();
        YCursor it = new PathCursor(graph,a,b,directed,filter);
        while (it.ok()) {
            // Each element is a fresh copy made by the cursor, so later steps do not alter paths
            // already stored.
            myPaths.add(it.current());
            it.next();
        }
        return (EdgeList[]) myPaths.toArray(new EdgeList[myPaths.size()]);
    }

    static YCursor pathCursor(Graph graph, Node a, Node b, boolean directed)
    {
        // Without a filter, every path the search finds is reported.
        return new PathCursor(graph,a,b,directed,null);
    }

    /**
     * Marks the edges that cannot lie on any path between the specified nodes.
     *
     * @return a DataProvider that holds <code>true</code> for every edge that can be
     * skipped when searching paths between <code>node</code> and <code>target</code>.
     */
    static DataProvider findCriticalEdges(Graph graph, Node node, Node target, boolean directed)
    {
        // All flags start false, and only edges shown to be unusable are set to true.
        EdgeMap critical = Maps.createIndexEdgeMap(new boolean[graph.E()]);

        if (directed) {
            markStrongBridges(graph,node,target,critical);
            return critical;
        }
        markBiconnectedEdges(graph,node,target,critical);
        return critical;
    }

    /** Marks the edges outside the strongly connected component that holds both nodes. */
    private static void markStrongBridges(Graph graph, Node node, Node target, EdgeMap critical)
    {
        // in order to enforce the target to be part of the source's
        // strongly connected component we temporarily add the edge
        // (target,source) to the graph ...
        Edge dummy = graph.createEdge(target,node);
        // get the strongly connected components using an int NodeMap
        NodeMap strongComponentId = Maps.createIndexNodeMap(new int[graph.N()]);
        GraphConnectivity.stronglyConnectedComponents(graph,strongComponentId);
        // remove the dummy edge
        graph.removeEdge(dummy);
        // Because of the temporary edge, every node on a path from node to target lies in node's
        // strongly connected component, so edges leaving that component can be skipped.
        int nodeComp = strongComponentId.getInt(node);
        int targetComp = strongComponentId.getInt(target);
        for(EdgeCursor ec=graph.edges();ec.ok();ec.next()){
            Edge edge = ec.edge();
            // If target cannot be reached from node, the two ids differ and every edge is marked,
            // leaving the search nothing to explore.
            if(targetComp != nodeComp || strongComponentId.getInt(edge.source()) != nodeComp || strongComponentId.getInt(edge.target())!=nodeComp)
                critical.setBool(edge,true);
        }
    }

    /**
     * Marks the edges whose biconnected component holds no edge of a path
     * between the nodes (or no edge at the node, if both nodes are the same).
     */
    private static void markBiconnectedEdges(Graph graph, Node node, Node target, EdgeMap critical)
    {
        EdgeMap biconn = Maps.createIndexEdgeMap(new int[graph.E()]);
        GraphConnectivity.biconnectedComponents(graph,biconn);
        EdgeList spl = null;
        // Any cycle through the node lies in one biconnected component that holds an edge at the
        // node, so those edges select the components to keep.
        if(target == node)
            spl = new EdgeList(node.edges());
        else
            spl = Paths.findPath(graph,node,target,false);
        // Component ids are boxed as Integer so they can be collected in a HashSet.
        Set relevant = new HashSet();
        for(EdgeCursor ec=spl.edges();ec.ok();ec.next()) {
            Edge edge = ec.edge();
            relevant.add(new Integer(biconn.getInt(edge)));
        }
        // A simple path between the two nodes can only use the components met along one such path,
        // so the edges of every other component are marked.
        for(EdgeCursor ec = graph.edges();ec.ok();ec.next()) {
            Edge edge = ec.edge();
            if(!relevant.contains(new Integer(biconn.getInt(edge))))
                critical.setBool(edge,true);
        }
    }

    static class PathCursor implements YCursor
    {

        final Graph graph;
        final Node source;
        final Node target;
        final boolean directed;

        /**
         * Holds the path last produced, or null once the enumeration is exhausted.
         */
        EdgeList currentPath;
        /**
         * Edges from the source to the node being expanded; the list grows on each descent and
         * shrinks on each backtrack.
         */
        private EdgeList pathEdges;
        /**
         * Ancestors of the node under expansion; each is pushed back so its scan can resume later.
         */
        private NodeList nodeStack;
        private NodeMap visited;
        /**
         * The per-node edge cursors keep their position between calls, which is what makes the
         * search resumable.
         */
        private NodeMap cursors;
        private Filter filter;
        private DataProvider blockedEdges;

        PathCursor(Graph graph, Node path_source, Node path_target, boolean directed, Filter filter)
        {
            if(graph == null || path_source == null || path_target == null) {
                throw new IllegalArgumentException("Arguments need to be non-null");
            }

            blockedEdges = PathEdgeSets.findCriticalEdges(graph,path_source,path_target,directed);
            this.graph = graph;
            this.source = path_source;
            this.target = path_target;
            this.directed = directed;
            this.filter = filter;
            toFirst();
        }

        public void toFirst()
        {
            // Fresh maps make toFirst restart the whole enumeration, with only the source marked
            // visited.
            visited = Maps.createIndexNodeMap(new boolean[graph.N()]);
            cursors = Maps.createIndexNodeMap(new EdgeCursor[graph.N()]);
            for(NodeCursor nc=graph.nodes();nc.ok();nc.next()) {
                Node node = nc.node();
                // A directed search follows outgoing edges only; an undirected search uses all
                // incident edges.
                cursors.set(node,directed? node.outEdges():node.edges());
            }
            visited.setBool(source, true);
            nodeStack = new NodeList();
            nodeStack.push(source);
            pathEdges = new EdgeList();
            currentPath = nextPath();
        }

        public void toLast()
        {
            throw new UnsupportedOperationException();
        }

        public void next()
        {
            currentPath = nextPath();
        }

        public void prev()
        {
            throw new UnsupportedOperationException();
        }

        private EdgeList nextPath()
        {
            while( !nodeStack.isEmpty() ) {
                // Popping a node resumes its scan at the cursor position left by the previous
                // call.
                Node current = nodeStack.popNode();
                for(EdgeCursor it = (EdgeCursor)cursors.get(current);it.ok();) {
                    Edge e = it.edge();
                    if(blockedEdges != null && blockedEdges.getBool(e))
                    {
                        it.next();
                        continue;
                    }
                    Node opposite = e.opposite(current);
                    if(opposite == target) {
                        // When source and target are the same node, the edge just used to leave it
                        // may not close the cycle, because that would give a back-and-forth path
                        // over one edge.
                        if (source != target || pathEdges.isEmpty() || e != pathEdges.lastEdge()) {
                            pathEdges.add(e);
                            // The cursor advances before returning, so the next call continues
                            // with the following edge.
                            it.next();
                            // The filter sees only complete paths; a rejected path just drops its
                            // last edge, and the scan goes on.
                            if(filter == null || filter.accept(pathEdges)) {
                                nodeStack.push(current);
                                // A copy is returned because pathEdges keeps changing as the
                                // search continues.
                                EdgeList eList = new EdgeList(pathEdges);
                                pathEdges.popLast();
                                return eList;
                            } else {
                                pathEdges.popLast();
                                continue;
                            }
                        } else {
                            it.next();
                            continue;
                        }
                    }

                    // The target is never marked visited, so it only ever ends a path and is never
                    // expanded.
                    if(!visited.getBool(opposite)) {
                        visited.setBool(opposite, true);
                        // To descend, the parent is pushed for later resumption and its cursor
                        // moves past e, then the loop scans the child's cursor.
                        nodeStack.push(current);
                        pathEdges.add(e);
                        it.next();
                        current = opposite;
                        it = (EdgeCursor)cursors.get(current);
                    } else {
                        it.next();
                    }
                }
                // All edges of the current node are spent, so the edge that led into it is dropped
                // (the source has none) and the node is unmarked so that other routes may pass
                // through it.
                if (!pathEdges.isEmpty()) {
                    pathEdges.removeCell(pathEdges.lastCell());
                }
                visited.setBool(current, false);
                // reset cursor for backtracking
                ((EdgeCursor)cursors.get(current)).toFirst();

            }
            // Reached only once the source's own scan is exhausted.
            return null;
        }

        public Object current()
        {
            return currentPath;
        }

        public boolean ok()
        {
            return currentPath != null;
        }

        public int size()
        {
            int sz = 0;
            // Counts by running a separate cursor, which leaves this cursor's position untouched
            // but repeats the whole enumeration and the critical-edge marking.
            for(YCursor it = new PathEdgeSets.PathCursor(graph,source,target,directed,filter);it.ok();it.next()) {
                sz++;
            }
            return sz;
        }

    }
}
