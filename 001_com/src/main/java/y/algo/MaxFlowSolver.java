package y.algo;

import y.base.DataProvider;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.WrongGraphStructure;
import y.util.Timer;

/**
 * MaxFlow-solver using a push-relabel-method.
 * This solver can handle edges with infinite capacity (Integer.MAX_VALUE).
 */
class MaxFlowSolver {
  // represents infinite capacity and infinite flow
  private static final int INFINITY = Integer.MAX_VALUE;

  // indexed by node index or edge index
  private Node[] nodes; // the nodes of the graph
  private Edge[] edges; // the edges of the graph
  private int labels[]; // distance labels of the nodes
  private int excess[]; // the excess of a node
  private int flow[]; // flow on an edge
  private int capacity[]; // capacity of an edge (>= 0)
  private int labelCount[]; // number of nodes per label, used for gap-heuristics

  private int nodeCount; // nodeCount
  private int edgeCount; // edgeCount
  private Node source; // source-node
  private Node sink;   // sink-node
  private Graph graph;

  private int phase;   // current phase
  private int maxLabel;// maximal label
  private int maxCapacity; // maximal capacity
  
  private BucketQueue buckets;

  private boolean useBuckets;

  private NodeList excessNodes; // NodeList of excess-nodes
  private NodeList activeNodes; // work queue of the breadth-first searches
  private Statistics statistics;
  private boolean hasInfiniteCapacity;

  private int globalRelabelInterval; // number of edge inspections between two global relabels
  private int globalRelabelFactor = 5; // determines the interval global relabel is ran
  private int workCounter; // number of edge inspections after which the next global relabel is run

  public MaxFlowSolver() {
    statistics = new Statistics();
    useBuckets = true;
  }

  public String getStatistics() {
    return statistics.toString();
  }

  public int getGlobalRelabelFactor() {
    return globalRelabelFactor;
  }

  public void setGlobalRelabelFactor(int globalRelabelFactor) {
    this.globalRelabelFactor = globalRelabelFactor;
  }
    
  void setBuckets(BucketQueue buckets) {
    // The given queue replaces the per-call ArrayBucketQueue for all later calls.
    useBuckets = false;
    this.buckets = buckets;
  }

  public int maxFlow(Graph graph, Node source, Node sink,
                     DataProvider capacities, EdgeMap currentFlow) {
    statistics.reset();
    if (sink == source) {
      throw new WrongGraphStructure("source == sink");
    }

    // no flow possible, if the source has no outgoing or the sink no incoming edges
    if (source.outDegree() == 0 || sink.inDegree() == 0) {
      // currentFlow is left untouched on this path.
      statistics.recordElapsed();
      return 0;
    }

    // initialize datastructures, saturate the edges leaving the source and compute the labels
    initialize(graph, source, sink, capacities);

    Node searchActiveNode; // the currently processed active node
    int i, delta, j, min, act_cap, rc; // temporary variables
    
outer_loop:
    while (true) {
      searchActiveNode = buckets.pop(); // next active node
      if (searchActiveNode == null) {
        if (phase == 2) {
          break outer_loop;
        }
        // end of phase 1: nodes that cannot reach the sink any more are collected
        // and their excess is sent back to the source in phase 2
        for (i = 0; i < nodeCount; i++)
          labels[i] = nodeCount;
        globalRelabel();
        // collect excess nodes
        for (i = 0; i < nodeCount; i++)
          if (labels[i] == nodeCount) {
            excessNodes.add(nodes[i]);
            // maxLabel marks the node for relabelFromSource.
            labels[i] = maxLabel;
          }
        phase = 2;
        relabelFromSource();
        continue outer_loop;
      }
      
      i = searchActiveNode.index();
      // The sink is queued when it first gets excess, but it is never discharged. Its excess
      // accumulates to the flow value.
      if (searchActiveNode == sink) continue outer_loop;
      // Nodes cut off from the sink may still sit in the buckets. They are skipped here and
      // handled in phase 2.
      if (labels[i] == nodeCount && phase == 1) continue outer_loop;

      delta = excess[i]; // amount of excess on given node
      j = labels[i]; // label of the given active node
      min = INFINITY; // minimal label of a neighbour

      // In phase 2 every label is >= nodeCount, so only the push-back along in-edges runs and
      // excess flows back toward the source.
      if (labels[i] < nodeCount) { // push-operation
        Edge e2;
        for (EdgeCursor ec=searchActiveNode.outEdges();ec.ok();) {
          statistics.inspections++;
          e2 = ec.edge();
          act_cap = capacity[e2.index()] - flow[e2.index()];
          ec.next();
          if (act_cap != 0) {
          
            //n2 is a neighbor of the node, along an outgoing edge with residual capacity
            Node n2 = e2.target();
            int index = n2.index();
            rc = labels[index];
            // Any residual neighbour with a lower label is admissible, not only label j-1.
            if (rc < j ) { //admissible arc
              statistics.pushes++;
              // A node is queued only when its excess rises from zero, so it is never queued
              // twice.
              if (excess[index] == 0) buckets.insert(n2,rc);
              if (delta <= act_cap) { //whole excess can be pushed
                excess[index] += delta;
                flow[e2.index()] += delta;
                delta = 0;
                // min may be incomplete after this break, but with delta 0 no relabel follows.
                break;
              } else { //just part of the excess is pushed
                excess[index] += act_cap;
                flow[e2.index()] += act_cap;
                delta -= act_cap;
              }
            } else if (rc < min) { 
              min = rc; //set minimal relabel-able value
            }
          }
        }
      }
        
      if (delta > 0) { // push-back-operation
        Edge e2;
        for (EdgeCursor ec=searchActiveNode.inEdges();ec.ok();) {
          statistics.inspections++;
          e2 = ec.edge();
          ec.next();
          if (flow[e2.index()] != 0) {
            Node n2 = e2.source();
            int index = n2.index();
            rc = labels[index];
            if (rc < j) {
              statistics.pushes++;
              if (excess[index] == 0) buckets.insert(n2,rc);
              // Cancelling flow on an in-edge is the push along the reverse residual arc.
              if (delta <= flow[e2.index()]) {
                flow[e2.index()] -= delta;
                excess[index] += delta;
                delta = 0;
                break;
              } else {
                excess[index] += flow[e2.index()];
                delta -= flow[e2.index()];
                flow[e2.index()] = 0;
              }
            } else if (rc < min) {
              min = rc;
            }
          }
        }
      }

      excess[i] = delta; // set node-excess
      if (delta <= 0) continue outer_loop; // node not active any more

      // Local relabels run until the inspection count passes workCounter; after that a global
      // relabel runs.
      if (statistics.inspections <= workCounter) {
        //relabel node
        statistics.relabels++;
        if (phase==1) {
          // The decrement removes this node from label j. The gap applies if no node is left on
          // label j, or if the new label min+1 would reach nodeCount.
          if (--labelCount[j]==0 || min >= nodeCount-1) {
            // gap heuristic: the node and all nodes reachable from it in the
            // residual graph get the label nodeCount
            labels[i] = nodeCount;
            // If min >= nodeCount (including INFINITY), no residual neighbour has a label below
            // nodeCount, so there is nothing to spread to.
            if (min < nodeCount) {
              activeNodes.add(searchActiveNode);
              Edge e2; //temp
              Node n2; //temp
              while(! activeNodes.isEmpty()) {
                searchActiveNode = activeNodes.popNode();
                ++statistics.gaps;
                for (EdgeCursor ec= searchActiveNode.outEdges();ec.ok();ec.next()) {
                  e2 = ec.edge();
                  n2 = e2.target();
                  if (flow[e2.index()]<capacity[e2.index()] && labels[n2.index()] < nodeCount) {
                    activeNodes.add(n2);
                    // Keeps labelCount consistent with the labels, since the gap test relies on
                    // it.
                    --labelCount[labels[n2.index()]];
                    labels[n2.index()] = nodeCount;
                  }
                }
                for (EdgeCursor ec = searchActiveNode.inEdges(); ec.ok(); ec.next()) {
                  e2 = ec.edge();
                  n2 = e2.source();
                  if (flow[e2.index()] > 0 && labels[n2.index()] < nodeCount) {
                    activeNodes.add(n2);
                    --labelCount[labels[n2.index()]];
                    labels[n2.index()] = nodeCount;
                  }
                }
              }
            }
            // The node keeps its excess but is not requeued; phase 2 returns it to the source.
            continue outer_loop;
          }
        }
        // The new label is one above the lowest residual neighbour, which makes at least one arc
        // admissible.
        labels[i] = j = min+1;
        // labelCount is kept only in phase 1, because the gap heuristic runs only there.
        if (phase == 1) ++labelCount[j];
        buckets.update(searchActiveNode,j); //in both phases
      } else {
        // global relabel
        workCounter += globalRelabelInterval;
        ++statistics.globalRelabels;
        // Cleared because the relabel below requeues every labeled node with excess.
        buckets.clear();
        if (phase==1) {
          for (i = 0; i < nodeCount; i++)
            labels[i] = nodeCount;
          globalRelabel();

          // Empty buckets mean no node with excess can reach the sink, so phase 1 is over.
          if (buckets.isEmpty()) { //change to post-phase
            // collect excess nodes
            for (i = 0; i < nodeCount; i++)
              if (labels[i] == nodeCount) {
                excessNodes.add(nodes[i]);
                labels[i] = maxLabel;
              }
            phase = 2;
            relabelFromSource();
          }
        } else { //phase 2
          // Only the excess nodes are reset to maxLabel, because relabelFromSource relabels
          // nothing else.
          for(NodeCursor nc = excessNodes.nodes();
          nc.ok(); nc.next()) {
            Node excessNode2 = nc.node();
            this.labels[excessNode2.index()] = maxLabel;
          }
          relabelFromSource();
        }
      }

    } // end of outer-loop

    // A failed check is only printed; the result is returned anyway.
    if (!verifyFlow()) {
      System.err.println("checkMaxFlow failed !");
      //output goes to the console
    }

    // transform result
    for (i = 0; i < edgeCount; i++) {
      // With infinite capacities, an edge carrying exactly the scaled value is reported as
      // INFINITY, not as the internal number.
      if (this.hasInfiniteCapacity && flow[i] == maxCapacity) // saturated
        currentFlow.setInt(edges[i], INFINITY);
      else
        currentFlow.setInt(edges[i], flow[i]);
    }

    statistics.recordElapsed();
    i = sink.index();
    // A sink excess of at least the scaled value means the flow can only be bounded by infinite
    // edges, so INFINITY is returned.
    return (this.hasInfiniteCapacity && excess[i] >= maxCapacity) ? INFINITY : excess[i];
  }

  /**
   * Prepares all datastructures, saturates the edges leaving the source
   * and computes the initial labels.
   */
  private void initialize(Graph graph, Node source, Node sink,
                          DataProvider capacities) {
    this.graph = graph;
    this.source = source;
    this.sink = sink;
    
    // initialize data structures
    nodeCount = this.graph.nodeCount();
    edgeCount = this.graph.edgeCount();
    // Labels range over 0..2n-1: below nodeCount in phase 1, and nodeCount and up in phase 2. For
    // example, 10 nodes give 19.
    maxLabel = 2 * nodeCount - 1;
    phase = 1;

    nodes = this.graph.getNodeArray();
    edges = new Edge[edgeCount];
    labels = new int[nodeCount];
    excess = new int[nodeCount];
    flow = new int[edgeCount];
    capacity = new int[edgeCount];

    // An externally set queue is used as is; it is neither replaced nor cleared here.
    if (useBuckets) buckets = new ArrayBucketQueue(maxLabel);
    activeNodes = new NodeList();
    excessNodes = new NodeList();

    globalRelabelInterval = globalRelabelFactor * edgeCount;
    workCounter = globalRelabelInterval; // inspections until the first global relabel

    // initialize data arrays and determine max capacity
    maxCapacity = 0;
    hasInfiniteCapacity = false;
    for(EdgeCursor ec = this.graph.edges(); ec.ok(); ec.next()) {
      Edge edge = ec.edge();
      int index = edge.index();
      int cap = capacities.getInt(edge);

      if (cap < 0)
        throw new WrongGraphStructure("found negative capacity");

      // Integer.MAX_VALUE means infinite and is excluded from maxCapacity.
      if (cap == Integer.MAX_VALUE)
        hasInfiniteCapacity = true;
      else if (cap > maxCapacity)
        maxCapacity = cap;

      // initially, flow is zero. so there is no need to initialize it!
      edges[index] = edge;
      capacity[index] = cap;
    }
    // if infinite-capacity detected, make them all finite-capacity
    if (hasInfiniteCapacity) {
      // Each infinite capacity becomes one more than a bound on the sum of all finite capacities,
      // so no finite cut can reach it. For example, a largest finite capacity of 10 and 5 edges
      // give 51. The bound is worked out in long, so one past the int range is an error.
      long scaledCapacity = (long)maxCapacity*edgeCount + 1;
      if (scaledCapacity>Integer.MAX_VALUE) throw new RuntimeException("MaxFlow Error:  Integer-Overflow by infinity scaling!");
      maxCapacity = (int)scaledCapacity;
      int i = 0;
      while (i < edgeCount)
        if (capacity[i++] == Integer.MAX_VALUE)
          capacity[i-1] = maxCapacity;
    }
    // Only warns; the sum of source capacities may still exceed int range. outDegree is non-zero
    // here because maxFlow returns early otherwise.
    if (Integer.MAX_VALUE/source.outDegree() < maxCapacity) {
      System.err.println("Warning: Integer-Overflow possible!");
    }

    // saturate all edges leaving the source
    EdgeCursor labImporter = source.outEdges();
    Edge edgeImporter;
    Node import_Node;
    int impored_capacity, target_id = 0;
    while(labImporter.ok()) {
      edgeImporter = labImporter.edge();
      target_id = edgeImporter.index();
      impored_capacity = capacity[target_id];
      labImporter.next();
      // Zero-capacity edges carry no flow and create no excess.
      if (impored_capacity != 0) {
        flow[target_id] = capacity[target_id];
        
        import_Node = edgeImporter.target();
        target_id = import_Node.index();
        excess[target_id] += impored_capacity;
        target_id = source.index();
        // The source ends with negative excess equal to minus its total outflow.
        excess[target_id] -= impored_capacity;
      }
    }
    // nodeCount marks "unlabeled"; globalRelabel only labels nodes at or above it.
    for (int i = 0; i < nodeCount; i++)
      labels[i] = nodeCount; // mark all nodes as unlabeled
    globalRelabel();
  }

  /**
   * Computes the labels by a backward breadth-first search from the sink
   * in the residual graph and counts the nodes per label.
   * Labeled nodes with excess are put into the buckets.
   * Nodes that cannot reach the sink keep their label.
   */
  private void globalRelabel() {
    activeNodes.add(sink);
    int i = sink.index();
    labels[i] = 0;

    // Reallocated on every call, so the counts describe only the fresh labeling.
    labelCount = new int[nodeCount];
    // Counts the sink on label 0.
    labelCount[0] = 1;

    int rc;
    int index;
    Node i_node;
    Edge importer;
    Node i_importer_node;
    
    while(! activeNodes.isEmpty()) {
      i_node = activeNodes.popNode();
      i = i_node.index();
      rc = labels[i] + 1;
      // outgoing edges with flow: residual arc from the target to this node
      for (EdgeCursor ec = i_node.outEdges(); ec.ok(); ec.next()) {
        importer = ec.edge();
        if (flow[importer.index()] != 0) {
          i_importer_node = importer.target();
          index = i_importer_node.index();
          // Only the first visit sets a label, so each label is the BFS distance to the sink and
          // stays below nodeCount.
          if (labels[index] >= nodeCount) {
            labels[index] = rc;
            activeNodes.add(i_importer_node);
            ++labelCount[rc];
            // Only nodes with excess need processing, so only they enter the buckets.
            if (excess[index] > 0)
              buckets.update(i_importer_node, rc);
          }
        }
      }
      // incoming edges with residual capacity: residual arc from the source to this node
      for (EdgeCursor ec = i_node.inEdges(); ec.ok(); ec.next()) {
        importer = ec.edge();
        if (capacity[importer.index()] != flow[importer.index()]) {
          i_importer_node = importer.source();
          index = i_importer_node.index();
          if (labels[index] >= nodeCount) {
            labels[index] = rc;
            activeNodes.add(i_importer_node);
            ++labelCount[rc];
            if (excess[index] > 0)
              buckets.update(i_importer_node, rc);
          }
        }
      }
    }//end processing of active nodes list
  }

  /**
   * Labels the nodes marked with maxLabel by a breadth-first search from the
   * source along edges carrying flow, starting with label nodeCount at the source.
   * Relabeled nodes with excess are put into the buckets.
   */
  private void relabelFromSource() {
    activeNodes.add(source);
    int i = source.index();
    // The source takes nodeCount, so phase-2 labels start at nodeCount+1.
    labels[i] = nodeCount;

    Node importer;
    int flowint;
    int rc;
    Node fixedNode; //current node
    // process all active nodes and set their label
    while(!activeNodes.isEmpty()) {
      fixedNode = activeNodes.popNode();
      i = fixedNode.index();
      rc = labels[i] + 1;
      for (EdgeCursor ec = fixedNode.outEdges(); ec.ok(); ec.next()) {
        importer = ec.edge().target();
        flowint = flow[ec.edge().index()];
        // Each node marked maxLabel is labeled once, along a flow-carrying edge that leads back to
        // the source. Nodes never reached keep maxLabel.
        if (flowint != 0 && labels[importer.index()] == maxLabel) {
          if (excess[importer.index()] > 0) {
            buckets.update(importer, rc);
          }
          labels[importer.index()] = rc;
          activeNodes.add(importer);
        }
      }
    }
  }

  /**
   * Verifies, that the flow satisfies the capacity bounds and the flow
   * conservation constraints. Also checks, if there is a residual path from
   * source to sink
   */
  private boolean verifyFlow() {
    int i, u, v, h;
    //flow cons. + cap + source/sink
    int[] excess = new int[nodeCount];
    for(i = 0; i < edgeCount; i++) {
      if (flow[i] < 0 || flow[i] > capacity[i]) {
        System.err.println("checkMaxFlow: found wrong flow value!");
        return false;
      }
      u = edges[i].source().index();
      v = edges[i].target().index();
      excess[u] -= flow[i];
      excess[v] += flow[i];
    }
    for(i = 0; i < nodeCount; i++) {
      // Recomputed excess must be zero everywhere except at the source and sink.
      if (nodes[i] != source && nodes[i] != sink && excess[i] != 0) {
        System.err.println("checkMaxFlow: found wrong excess!");
        return false;
      }
    }

    boolean[] visited = new boolean[nodeCount];
    NodeList queue = new NodeList();

    queue.add(source);
    visited[source.index()] = true;
    Edge e2;
    Node n2;

    while (!queue.isEmpty()) {
      Node node = queue.popNode();
      i = node.index();
      for(EdgeCursor ec = node.outEdges();ec.ok();ec.next()) {
        e2 = ec.edge();
        n2 = e2.target();
        v = n2.index();
        if (flow[e2.index()]<capacity[e2.index()]&&!visited[v]) {
          visited[v]=true;
          queue.add(n2);
        }
      }
      for(EdgeCursor ec= node.inEdges();ec.ok();ec.next()) {
        e2 = ec.edge();
        n2 = e2.source();
        u = n2.index();
        h = flow[e2.index()];
        if (h > 0 && !visited[u]) {
          visited[u]=true;
          queue.add(n2);
        }
      }
    }
    // A residual path from source to sink means the flow could still be augmented.
    if (visited[sink.index()]) {
      System.err.println("checkMaxFlow: t reachable from s!");
      return false;
    }
    return true;
  }

  /**
   * A statistics object provides various operation counts
   */
  static class Statistics {
    private String elapsedTime;
    private Timer timer = new Timer();

    int relabels;  // number of relabel-operations
    int pushes;    // number of push-operations
    /**
     * Also drives the global relabel schedule in maxFlow, so it must count every edge inspection.
     */
    int inspections;// number of edge inspections
    int globalRelabels; // number of global-relabel-phases
    int gaps; // number of nodes processed by the gap heuristic

    /**
     * reset the operation counters and the timer
     */
    public void reset() {
      relabels = 0;
      pushes = 0;
      inspections = 0;
      globalRelabels = 0;
      gaps = 0;
      elapsedTime = "0";
      timer.start();
      timer.reset();
    }

    /**
     * record the elapsed time
     */
    public void recordElapsed() {
      elapsedTime = timer.toString();
    }

    public String toString() {
      return "\nMaxFlow-Statistics:" +
             "\n   Time: " + elapsedTime +
             "\n   Pushes: " + pushes +
             "\n   Inspections: " + inspections +
             "\n   Relabels: " + relabels +
             "\n   GlobalRelabels: " + globalRelabels +
             "\n   Gaps: " + gaps;
    }
  }
}
