package com.pb.spectrum.hub.operator;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Matches values that are similar to the comparison value.
 */
@XmlRootElement
@XmlType(name = "SimilarTo")
public class SimilarTo extends FuzzyOperator {

    private static final long serialVersionUID = 5260743017218331946L;

    /**
     * Called by the FuzzyOperator constructor before this class's field initializers run, so it
     * uses no instance fields of this class.
     */
    @Override
    void init() {
        name = "Similar To";
        comparisonValueIgnored = false;
        // A copy, so changing this operator's list leaves the shared FuzzyOperator list untouched.
        supportedTypes = new ArrayList<>(FuzzyOperator.SUPPORTED_TYPES);
    }

    /** The level passed as the third argument of the fuzzy operation, as a quoted literal. */
    @Override
    String getSimilarity() {
        // The quotes are part of the value, so it is spliced into the expression unchanged.
        return "'SIMILAR'";
    }
}
