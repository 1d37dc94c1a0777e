package com.pb.spectrum.hub.operator;

import com.pb.spectrum.hub.argument.Argument;

import java.io.ObjectInputStream;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import util.QueryOperationsConfig;

/**
 * Operates numeric or string values to determine if property equals
 * comparisonValue. To see how the operators are handled in the list use {@Link
 * #Operator listOperators(true)}
 *
 */
@XmlRootElement
@XmlType(name = "Equals")
public class Equals extends Operator {

    /**
     * Serialization identity of this operator; changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 7499125538534238353L;

    /**
     * Runs after the base constructor, so these settings override the base defaults.
     */
    public Equals() {
        super();
        init();
    }

    /**
     * Sets the operator's default values.
     */
    private void init() {
        name = "Equals";
        // Equality needs a comparison value, unlike the base default which ignores it.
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
        // In trigger mode the base call appends the property-name guard before the comparison.
        super.appendExpression(stringBuilder, arg1, arg2, ignoreCase, isTrigger);
        // The operation name is passed to QueryOperationsConfig, which builds the comparison call.
        String operation = ignoreCase ? "equalsIgnoreCase" : "equals";
        return QueryOperationsConfig.appendOperation(stringBuilder, arg1, arg2, operation, isTrigger);
    }

    /**
     * Reapplies the defaults after deserialization, because constructors are not run.
     */
    private void readObject(ObjectInputStream objectInputStream) {
        init();
    }
}
