package com.pb.spectrum.hub.operator;

import com.pb.spectrum.hub.argument.Argument;

import java.io.ObjectInputStream;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Operates on string values to determine null, empty or white space.
 *
 */
@XmlRootElement
@XmlType(name = "IsBlank")
public class IsBlank extends Operator {

    /**
     * Serialization identity of this operator; changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = -9095525022636152458L;

    /**
     * Runs after the base constructor. Only the name is set, so the comparison value stays
     * ignored.
     */
    public IsBlank() {
        super();
        init();
    }

    /**
     * Sets the operator's default values.
     */
    private void init() {
        // Display name shown in the operator list.
        name = "Is Blank";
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
        super.appendExpression(stringBuilder, arg1, arg2, ignoreCase, isTrigger);
        // The parentheses keep the "||" together when a trigger guard "&&" comes before it.
        stringBuilder.append('(');
        arg1.appendArgument(stringBuilder, true, isTrigger);
        // Null counts as blank, and the short-circuit stops toString() from being called on null.
        stringBuilder.append(" == null || ");
        arg1.appendArgument(stringBuilder, true, isTrigger);
        // Whitespace-only text counts as blank; for example, "  " trims to a length of 0.
        stringBuilder.append(".toString().trim().length() == 0)");
        return stringBuilder;
    }

    /**
     * Reapplies the defaults after deserialization, because constructors are not run.
     */
    private void readObject(ObjectInputStream objectInputStream) {
        init();
    }
}
