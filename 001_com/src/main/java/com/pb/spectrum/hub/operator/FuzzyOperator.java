package com.pb.spectrum.hub.operator;

import com.pb.spectrum.hub.argument.Argument;

import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

import util.QueryOperationsConfig;

/**
 * Base class for operators that compare values by similarity.
 *
 */
@XmlType(name = "FuzzyOperator")
@XmlSeeAlso({ RoughlySimilarTo.class, SimilarTo.class, VerySimilarTo.class })
public abstract class FuzzyOperator extends Operator {

    // Package-visible so that the subclasses can assign it as their supported types; it has no
    // temporal types.
    static final ArrayList<String> SUPPORTED_TYPES = new ArrayList<>(
            Arrays.asList("string", "int", "long", "double", "float", "bigdecimal", "boolean"));
    // Serialization identity of the base class; changing it makes previously serialized instances
    // unreadable.
    private static final long serialVersionUID = -6399824139146642226L;

    // init() here dispatches to the subclass override while the subclass's own field initializers
    // have not yet run.
    public FuzzyOperator() {
        super();
        init();
    }

    /** Initialize the default values. */
    abstract void init();

    /** Gets the similarity level passed to the fuzzy operation. */
    abstract String getSimilarity();

    /**
     * Builds expression to be evaluated.
     *
     * @param stringBuilder
     *            append expression to this
     * @param arg1
     *            the value to evaluate
     * @param arg2
     *            the value to compare to
     * @param ignoreCase
     *            the case is insensitive
     * @param isTrigger
     *            whether this is a trigger or action
     * @return the expression
     */
    @Override
    public StringBuilder appendExpression(StringBuilder stringBuilder, Argument arg1, Argument arg2, boolean ignoreCase, boolean isTrigger) {
        super.appendExpression(stringBuilder, arg1, arg2, ignoreCase, isTrigger);
        // The similarity level from getSimilarity() is passed to the builder alongside the case
        // mode.
        String operation = ignoreCase ? "fuzzyIgnoreCase" : "fuzzy";
        // In trigger mode the property-name guard has already been appended by the base call.
        return QueryOperationsConfig.appendOperation(stringBuilder, arg1, arg2, getSimilarity(), operation, isTrigger);
    }

    // Covers only this class's serialized fields; it calls the subclass init() to restore its
    // defaults.
    private void readObject(ObjectInputStream objectInputStream) {
        init();
    }

}
