package com.g1.dcg.graph.algo;

/**
 * The settings every centrality computation shares. When no output property is given, the
 * computation's default output property is used.
 */
public abstract class AbstractCentralityImpl {

    /** The edge property holding each edge's weight, or null for unweighted runs. */
    protected final String weightProperty;
    /** The node property the result is written to. */
    protected final String outputProperty;
    /** The node property the scaled result is written to, or null. */
    protected final String scaledOutputProperty;
    /** Whether a higher weight means a shorter distance. */
    protected final boolean higherWeightsAreCloser;

    /**
     * Subclasses pass their own default output property. The other values are stored as given,
     * without checks.
     */
    protected AbstractCentralityImpl(String weightProperty, String outputProperty, String defaultOutputProperty,
                                     String scaledOutputProperty, boolean higherWeightsAreCloser) {
        this.weightProperty = weightProperty;
        // The default applies only when outputProperty is null. An empty string is kept as given.
        this.outputProperty = outputProperty == null ? defaultOutputProperty : outputProperty;
        this.scaledOutputProperty = scaledOutputProperty;
        this.higherWeightsAreCloser = higherWeightsAreCloser;
    }

    public String getOutputProperty() {
        return outputProperty;
    }
}
