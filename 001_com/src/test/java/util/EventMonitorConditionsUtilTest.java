/*
 * Tests how EventMonitorConditionsUtil combines monitor conditions. getConditionExpression joins
 * the conditions, by their connectors, into one trigger expression. getEventMonitorConditionType
 * reports NODE for a list holding only a node condition and EDGE once an edge condition is
 * present.
 */
package util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.pb.spectrum.hub.argument.ItemPropertyArgument;
import com.pb.spectrum.hub.argument.LiteralArgument;
import com.pb.spectrum.hub.monitors.Condition;
import com.pb.spectrum.hub.monitors.EdgeCondition;
import com.pb.spectrum.hub.monitors.EventMonitorCondition;
import com.pb.spectrum.hub.monitors.EventMonitorConditionType;
import com.pb.spectrum.hub.monitors.NodeCondition;
import com.pb.spectrum.hub.operator.GreaterThan;
import com.pb.spectrum.hub.operator.Operator;
import com.pb.spectrum.hub.operator.StartsWith;

public class EventMonitorConditionsUtilTest {

    /**
     * Fills the public fields of a node or edge condition (connector, property argument, operator
     * and literal) and returns the same object.
     */
    private static <C extends EventMonitorCondition> C condition(C condition, String connector, String property,
                                                                Operator operator, String literal) {
        condition.connector = connector;
        condition.argument1 = new ItemPropertyArgument(property);
        condition.conditionOperator = operator;
        condition.argument2 = new LiteralArgument(literal);
        return condition;
    }

    @Test
    public void conditionsJoinIntoOneTriggerExpression() {
        // The first condition takes the null connector; the second joins with OR.
        NodeCondition older = condition(new NodeCondition(), Condition.CONNECTOR_NULL, "age", new GreaterThan(), "30");
        NodeCondition named = condition(new NodeCondition(), Condition.CONNECTOR_OR, "name", new StartsWith(), "A");

        // The expected text begins with a change guard repeated once per condition. Each condition
        // then tests the property name against property and applies its operator to itemAfter
        // itself rather than to a getProperty call.
        assertEquals("(itemBefore != itemAfter || itemBefore != itemAfter) && "
                + "('age'.compareTo(property) == 0) && greaterThan(itemAfter, '30') || "
                + "('name'.compareTo(property) == 0) && itemAfter != null && itemAfter.toString().startsWith('A')",
                EventMonitorConditionsUtil.getConditionExpression(Arrays.asList(older, named)));
    }

    @Test
    public void anyEdgeConditionMakesTheSetAnEdgeMonitor() {
        NodeCondition node = condition(new NodeCondition(), Condition.CONNECTOR_NULL, "age", new GreaterThan(), "1");
        EdgeCondition edge = condition(new EdgeCondition(), Condition.CONNECTOR_AND, "since", new GreaterThan(), "2");

        assertEquals(EventMonitorConditionType.NODE, EventMonitorConditionsUtil.getEventMonitorConditionType(Arrays.asList(node)));
        // One edge condition, even after a node condition, makes the type EDGE.
        assertEquals(EventMonitorConditionType.EDGE, EventMonitorConditionsUtil.getEventMonitorConditionType(Arrays.asList(node, edge)));
    }
}
