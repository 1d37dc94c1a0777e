package com.pb.spectrum.hub.operator;

import com.pb.spectrum.hub.argument.Argument;

import java.io.ObjectInputStream;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import util.QueryOperationsConfig;

/**
 * Compares numeric values to determine if comparisonValue is greater than or
 * equals to the property. To see how the operators are handled in the list use
 * {@Link #Operator listOperators(true)}
 *
 */
@XmlRootElement
@XmlType(name = "LessThanOrEquals")
public class LessThanOrEquals extends Operator {

    /**
     * Serialization identity of this operator; changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = -304982395901169311L;

    /**
     * Runs after the base constructor, so these settings override the base defaults.
     */
    public LessThanOrEquals() {
        super();
        init();
    }

    /**
     * Sets the operator's default values.
     */
    private void init() {
        name = "Less Than Or Equals";
        // Ordering comparisons are numeric only.
        numericOnly = true;
        comparisonValueIgnored = false;
    }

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
    public StringBuilder appendExpression(StringBuilder stringBuilder, Argument arg1, Argument arg2,
            boolean ignoreCase, boolean isTrigger) {
        // In trigger mode the base call appends the property-name guard first.
        super.appendExpression(stringBuilder, arg1, arg2, ignoreCase, isTrigger);
        // The case flag is not passed on, so it has no effect on numeric ordering.
        return QueryOperationsConfig.appendOperation(stringBuilder, arg1, arg2, "lessThanOrEquals", isTrigger);
    }

    /**
     * Reapplies the defaults after deserialization, because constructors are not run.
     */
    private void readObject(ObjectInputStream objectInputStream) {
        init();
    }
}
