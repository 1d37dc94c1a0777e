package com.g1.dcg.graph.algo;

/**
 * Options of a eigenvector (influence) centrality run. The public fields are its JSON form; both direction flags
 * start false, so a run follows only the directions that are set.
 */
public class EigenvectorOptions {
    public String weightProperty;
    public String outputProperty;
    public String scaledOutputProperty;
    public boolean higherWeightsAreCloser;
    public boolean followOutEdges;
    public boolean followInEdges;
    /**
     * This is 0.0 when the JSON form omits it, and nothing here checks its range.
     */
    public double precision;
}
