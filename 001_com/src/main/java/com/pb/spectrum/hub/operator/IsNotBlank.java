package com.pb.spectrum.hub.operator;

import com.pb.spectrum.hub.argument.Argument;

import java.io.ObjectInputStream;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Property exists and contains data.
 *
 */
@XmlRootElement
@XmlType(name = "IsNotBlank")
public class IsNotBlank extends Operator {

    /**
     * Serialization identity of this operator; changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = -7600813923648230437L;

    /**
     * Runs after the base constructor. Only the name is set, so the comparison value stays
     * ignored.
     */
    public IsNotBlank() {
        super();
        init();
    }

    /**
     * Sets the operator's default values.
     */
    private void init() {
        // Display name shown in the operator list.
        name = "Is Not Blank";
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
        arg1.appendArgument(stringBuilder, true, isTrigger);
        // The null check must come before toString(), so the short-circuit prevents a failure on a
        // missing value.
        stringBuilder.append(" != null && ");
        arg1.appendArgument(stringBuilder, true, isTrigger);
        // This is the opposite of IsBlank: text such as " " is not counted as data.
        stringBuilder.append(".toString().trim().length() != 0");
        return stringBuilder;
    }

    /**
     * Reapplies the defaults after deserialization, because constructors are not run.
     */
    private void readObject(ObjectInputStream objectInputStream) {
        init();
    }
}
