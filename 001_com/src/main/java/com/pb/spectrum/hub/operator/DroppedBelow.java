/*
 * Operator named Dropped Below, for numeric values only and without source/target properties.
 * QueryOperationsConfig.appendChangeOperation writes its test under the operation name
 * droppedBelow.
 */
package com.pb.spectrum.hub.operator;

import com.pb.spectrum.hub.argument.Argument;

import java.io.ObjectInputStream;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import util.QueryOperationsConfig;

@XmlRootElement
@XmlType(name = "DroppedBelow")
public class DroppedBelow extends Operator {

	private static final long serialVersionUID = -1219280521846373208L;

	public DroppedBelow() {
        super();
        init();
    }

    private void init() {
        this.name = "Dropped Below";
        this.numericOnly = true;
        this.comparisonValueIgnored = false;
        // Unlike DecreasedBy, init leaves supportsTimeSpan as the base class sets it.
        this.supportsSourceTargetProperties = false;
    }

    @Override
    public StringBuilder appendExpression(StringBuilder result,
                                          Argument argument1, Argument argument2, boolean ignoreCase, boolean isTrigger) {
        super.appendExpression(result, argument1, argument2, ignoreCase, isTrigger);

        // The base method's output comes first. The helper then appends the change test, and
        // whatever it returns is returned here.
        return QueryOperationsConfig.appendChangeOperation(result, argument1, argument2, "droppedBelow", isTrigger);
    }

    /**
     * Restores the operator settings after deserialization
     */
    private void readObject(ObjectInputStream objectInputStream) {
        init();
    }
}
