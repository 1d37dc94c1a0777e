/*
 * Operator named Does Not Equal. It writes '!' and then lets QueryOperationsConfig.appendOperation
 * write an equals or equalsIgnoreCase comparison of the two arguments.
 */
package com.pb.spectrum.hub.operator;

import com.pb.spectrum.hub.argument.Argument;

import java.io.ObjectInputStream;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import util.QueryOperationsConfig;

@XmlRootElement
@XmlType(name = "DoesNotEqual")
public class DoesNotEqual extends Operator {

	private static final long serialVersionUID = 262121351896146758L;

	public DoesNotEqual() {
        super();
        init();
    }

    private void init() {
        this.name = "Does Not Equal";
        this.comparisonValueIgnored = false;
    }

    @Override
    public StringBuilder appendExpression(StringBuilder result,
                                          Argument argument1, Argument argument2, boolean ignoreCase, boolean isTrigger) {
        super.appendExpression(result, argument1, argument2, ignoreCase, isTrigger);

        // ignoreCase picks the helper's operation name. The '!' goes in before the helper writes,
        // so it lands in front of the comparison text.
        String operation = (ignoreCase ? "equalsIgnoreCase" : "equals");
        result.append('!');
        return QueryOperationsConfig.appendOperation(result, argument1, argument2, operation, isTrigger);
    }

    /**
     * Restores the operator settings after deserialization
     */
    private void readObject(ObjectInputStream objectInputStream) {
        // Deserialization skips the constructor, so init is rerun here.
        init();
    }
}
