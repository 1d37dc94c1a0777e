package com.pb.spectrum.hub.operator;

import com.pb.spectrum.hub.argument.Argument;
import com.pb.spectrum.hub.argument.LiteralArgument;

import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Operates on string values to determine if value ends with comparisonValue.
 * To see how the operators are handled in the list use {@Link
 * #Operator listOperators(true)}
 *
 */
@XmlRootElement
@XmlType(name = "EndsWith")
public class EndsWith extends Operator {

    /**
     * Serialization identity of this operator; changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 7319817920485182687L;

    /**
     * Ends-with accepts every non-temporal type because the value is turned into text with
     * toString() before the test.
     */
    private static final ArrayList<String> SUPPORTED_TYPES = new ArrayList<>(
            Arrays.asList("string", "int", "long", "double", "float", "bigdecimal", "boolean"));

    /**
     * Runs after the base constructor, so these settings override the base defaults.
     */
    public EndsWith() {
        super();
        init();
    }

    /**
     * Sets the operator's default values.
     */
    private void init() {
        // Display name shown in the operator list.
        name = "Ends With";
        comparisonValueIgnored = false;
        // Replaces the base type list, so date, datetime and time values cannot use this operator.
        supportedTypes = new ArrayList<>(SUPPORTED_TYPES);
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
        // In trigger mode the base call first appends the property-name guard, so the ends-with
        // test follows an "&&".
        super.appendExpression(stringBuilder, arg1, arg2, ignoreCase, isTrigger);
        arg1.appendArgument(stringBuilder, true, isTrigger);
        // The null check comes first so that the short-circuit "&&" prevents toString() being
        // called on a missing value.
        stringBuilder.append(" != null && ");
        arg1.appendArgument(stringBuilder, true, isTrigger);
        if (ignoreCase) {
            stringBuilder.append(".toString().toUpperCase().endsWith(");
            // A literal is upper-cased when the expression is built, so no toUpperCase() call is
            // emitted for it.
            if (arg2 instanceof LiteralArgument) {
                ((LiteralArgument) arg2).appendArgumentUpperCase(stringBuilder);
            } else {
                arg2.appendArgument(stringBuilder, true, isTrigger);
                // Non-literal arguments are upper-cased when the expression is evaluated, matching
                // the upper-cased left side.
                stringBuilder.append(".toUpperCase()");
            }
        } else {
            stringBuilder.append(".toString().endsWith(");
            arg2.appendArgument(stringBuilder, true, isTrigger);
        }
        // Closes the endsWith( call opened in either branch.
        return stringBuilder.append(')');
    }

    /**
     * Java deserialization does not run constructors, so the defaults are reapplied here; they are
     * not part of the stream.
     */
    private void readObject(ObjectInputStream objectInputStream) {
        init();
    }
}
