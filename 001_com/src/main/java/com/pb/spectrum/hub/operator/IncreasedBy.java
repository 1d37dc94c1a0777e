package com.pb.spectrum.hub.operator;

import com.pb.spectrum.hub.argument.Argument;

import java.io.ObjectInputStream;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import util.QueryOperationsConfig;

/**
 * Property had a numeric change (increase) and new value is larger than
 * original value by comparisonValue. To see how the operators are
 * handled in the list use {@Link #Operator listOperators(true)}
 *
 */
@XmlRootElement
@XmlType(name = "IncreasedBy")
public class IncreasedBy extends Operator {

    /**
     * Serialization identity of this operator; changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = -3908107049463238087L;

    /**
     * Runs after the base constructor, so these settings override the base defaults.
     */
    public IncreasedBy() {
        super();
        init();
    }

    /**
     * Sets the operator's default values.
     */
    private void init() {
        name = "Increased By";
        numericOnly = true;
        // Unlike Exceeded, the increase may be measured over a time span.
        supportsTimeSpan = true;
        comparisonValueIgnored = false;
        // Turned off because this operator compares a change amount with a comparison value, not
        // one property with another.
        supportsSourceTargetProperties = false;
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
    public StringBuilder appendExpression(StringBuilder stringBuilder, Argument arg1,
            Argument arg2, boolean ignoreCase, boolean isTrigger) {
        // In trigger mode the base call appends the property-name guard first.
        super.appendExpression(stringBuilder, arg1, arg2, ignoreCase, isTrigger);
        // Uses the change-operation builder, because the increase is measured between the old and
        // new values.
        return QueryOperationsConfig.appendChangeOperation(stringBuilder, arg1, arg2, "increasedBy", isTrigger);
    }

    /**
     * Reapplies the defaults after deserialization, because constructors are not run.
     */
    private void readObject(ObjectInputStream objectInputStream) {
        init();
    }
}
