/*
 * Operator named Contains. It writes a null guard on argument1's true form, followed by a contains
 * test of its text against argument2, and upper-cases both sides when ignoreCase is set.
 */
package com.pb.spectrum.hub.operator;

import com.pb.spectrum.hub.argument.Argument;
import com.pb.spectrum.hub.argument.LiteralArgument;

import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(name = "Contains")
public class Contains extends Operator {

	private static final long serialVersionUID = -8891976490773850344L;
	private static final ArrayList<String> SUPPORTED_TYPES = new ArrayList<String>(
            Arrays.asList(new String[]{"string", "int", "long", "double", "float", "bigdecimal", "boolean"}));

    public Contains() {
        super();
        init();
    }

    private void init() {
        this.name = "Contains";
        this.comparisonValueIgnored = false;
        // Each instance gets its own copy of the type list, so changing one operator's
        // supportedTypes leaves SUPPORTED_TYPES and other instances untouched.
        this.supportedTypes = new ArrayList<String>(SUPPORTED_TYPES);
    }

    @Override
    public StringBuilder appendExpression(StringBuilder result,
                                          Argument argument1, Argument argument2, boolean ignoreCase, boolean isTrigger) {
        super.appendExpression(result, argument1, argument2, ignoreCase, isTrigger);

        argument1.appendArgument(result, true, isTrigger);
        result.append(" != null && ");
        argument1.appendArgument(result, true, isTrigger);
        // With ignoreCase, a literal is written already upper-cased, while any other argument gets
        // .toUpperCase() after its expression. Example: P and a non-literal Q give P != null &&
        // P.toString().toUpperCase().contains(Q.toUpperCase()).
        if (ignoreCase) {
            result.append(".toString().toUpperCase().contains(");
            if (argument2 instanceof LiteralArgument) {
                ((LiteralArgument)argument2).appendArgumentUpperCase(result);
            } else {
                argument2.appendArgument(result, true, isTrigger);
                result.append(".toUpperCase()");
            }
        } else {
            result.append(".toString().contains(");
            argument2.appendArgument(result, true, isTrigger);
        }
        result.append(')');

        return result;
    }

    /**
     * Restores the operator settings after deserialization
     */
    private void readObject(ObjectInputStream objectInputStream) {
        // Rebuilds the name, flags and type list, since deserialization does not run the
        // constructor.
        init();
    }
}
