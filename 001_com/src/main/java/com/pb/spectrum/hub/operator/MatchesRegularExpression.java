package com.pb.spectrum.hub.operator;

import com.pb.spectrum.hub.argument.Argument;

import java.io.ObjectInputStream;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import util.QueryOperationsConfig;

/**
 * Operates on string values to determine if value is in the comparisonValue
 * pattern. To see how the operators are handled in the list use {@Link
 * #Operator listOperators(true)}
 *
 */
@XmlRootElement
@XmlType(name = "MatchesRegularExpression")
public class MatchesRegularExpression extends Operator {

    /**
     * Serialization identity of this operator; changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 319404282781154244L;

    /**
     * Runs after the base constructor, so these settings override the base defaults.
     */
    public MatchesRegularExpression() {
        super();
        init();
    }

    /**
     * Sets the display name and requires a pattern; the base type list is kept.
     */
    private void init() {
        name = "Matches Regular Expression";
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
        // In trigger mode the base call appends the property-name guard before either branch.
        super.appendExpression(stringBuilder, arg1, arg2, ignoreCase, isTrigger);

        if (ignoreCase) {
            // Case-insensitive matching is built by QueryOperationsConfig instead of being emitted
            // inline.
            return QueryOperationsConfig.appendOperation(stringBuilder, arg1, arg2, "matchesIgnoreCase", isTrigger);
        } else {

            // The case-sensitive form is emitted inline, null-checked before toString().
            arg1.appendArgument(stringBuilder, true, isTrigger);
            stringBuilder.append(" != null && ");
            arg1.appendArgument(stringBuilder, true, isTrigger);
            // String.matches must match the whole value, not just part of it; for example, "abc"
            // does not match "b".
            stringBuilder.append(".toString().matches(");
            arg2.appendArgument(stringBuilder, true, isTrigger);
            return stringBuilder.append(')');

        }
    }

    /**
     * Reapplies the defaults after deserialization, because constructors are not run.
     */
    private void readObject(ObjectInputStream objectInputStream) {
        init();
    }

}
