/*
 * Operator named Changed. It writes a test that argument1 is non-null in both its false and true
 * forms and that the two differ under util.QueryOperations.equals; argument2 is never read.
 */
package com.pb.spectrum.hub.operator;

import com.pb.spectrum.hub.argument.Argument;

import java.io.ObjectInputStream;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(name = "Changed")
public class Changed extends Operator {

	private static final long serialVersionUID = 6806877398652592087L;

	public Changed() {
        super();
        init();
    }

    private void init() {
        this.name="Changed";
        supportsSourceTargetProperties=false;
    }

    @Override
    public StringBuilder appendExpression(StringBuilder result,
                                          Argument argument1, Argument argument2, boolean ignoreCase, boolean isTrigger) {
        super.appendExpression(result, argument1, argument2, ignoreCase, isTrigger);

        argument1.appendArgument(result, false, isTrigger);
        result.append(" != null && ");
        argument1.appendArgument(result, true, isTrigger);
        // The null guards mean appearing or vanishing values never count as Changed; those belong
        // to Added and Removed.
        result.append(" != null && !util.QueryOperations.equals(");
        argument1.appendArgument(result, false, isTrigger);
        result.append(", ");
        argument1.appendArgument(result, true, isTrigger);
        // Closes the equals call. If argument1 writes A for false and B for true, the whole output
        // is A != null && B != null && !util.QueryOperations.equals(A, B).
        result.append(')');

        return result;
    }

    /**
     * Restores the operator settings after deserialization
     */
    private void readObject(ObjectInputStream objectInputStream) {
        // Called on deserialization, where the constructor does not run, to restore the name and
        // flags.
        init();
    }
}
