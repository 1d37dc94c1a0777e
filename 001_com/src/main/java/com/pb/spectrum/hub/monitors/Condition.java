/*
 * Holds one condition clause (connector, two arguments, an operator and an ignore-case flag) and
 * renders it as a fragment of a boolean expression string. appendExpression writes the join for
 * the connector, then passes the arguments and flags to the operator, which writes the comparison
 * itself.
 */
package com.pb.spectrum.hub.monitors;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pb.spectrum.hub.argument.Argument;
import com.pb.spectrum.hub.operator.Operator;

/**
 * Base class for conditions which is supposed to be equivalent to DB monitor subcondition.
 *
 */
public abstract class Condition {

    public static final String CONNECTOR_AND = "AND";
    public static final String CONNECTOR_OR = "OR";
    public static final String CONNECTOR_NULL = "";
    
    @JsonProperty
    public String connector;

    @JsonProperty
    public Argument argument1;

    @JsonProperty
    public Operator conditionOperator;

    @JsonProperty
    public Argument argument2;

    @JsonProperty
    public boolean ignoreCase;

    public StringBuilder appendExpression(StringBuilder result, boolean isTrigger) {

        // Only AND and OR add a join. The empty connector adds none, as for a first clause, and
        // any other value, null included, throws.
        if (CONNECTOR_AND.equals(connector)) {
            result.append(" && ");
        } else if(CONNECTOR_OR.equals(connector)) {
            result.append(" || ");
        } else if(!CONNECTOR_NULL.equals(connector)) {
            throw new IllegalArgumentException("Unsupported monitor condition expression connector type: " + connector);
        }

        conditionOperator.appendExpression(result, argument1, argument2, ignoreCase, isTrigger);

        return result;
    }
}
