/*
 * Operator named Does Not Exist. After the base method's output, it writes a test that argument1's
 * true form is null; argument2 and ignoreCase are not read here.
 */
package com.pb.spectrum.hub.operator;

import com.pb.spectrum.hub.argument.Argument;

import java.io.ObjectInputStream;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement
@XmlType(name = "DoesNotExist")
public class DoesNotExist extends Operator {

	private static final long serialVersionUID = 7062782689809213177L;

	public DoesNotExist() {
        super();
        init();
    }

    private void init() {
        this.name = "Does Not Exist";
    }

    @Override
    public StringBuilder appendExpression(StringBuilder result,
                                          Argument argument1, Argument argument2, boolean ignoreCase, boolean isTrigger) {
        super.appendExpression(result, argument1, argument2, ignoreCase, isTrigger);

        argument1.appendArgument(result, true, isTrigger);
        // Example: an argument writing P yields P == null. No parentheses are needed, since it is
        // a single comparison.
        result.append(" == null");

        return result;
    }

    /**
     * Restores the operator settings after deserialization
     */
    private void readObject(ObjectInputStream objectInputStream) {
        init();
    }
}
