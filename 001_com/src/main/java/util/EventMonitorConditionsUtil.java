/*
 * Builds one expression string from a collection of event monitor conditions, and tells whether
 * that collection is node-based or edge-based. Every condition writes into one shared
 * StringBuilder, with preconditions first and then expressions. The preconditions also share one
 * set of property names.
 */
package util;

import com.pb.spectrum.hub.monitors.EdgeCondition;
import com.pb.spectrum.hub.monitors.EventMonitorCondition;
import com.pb.spectrum.hub.monitors.EventMonitorConditionType;

import java.util.Collection;
import java.util.HashSet;

public class EventMonitorConditionsUtil {

	public static String getConditionExpression(final Collection<? extends EventMonitorCondition> conditions) {
		String conditionExpression = "";
		final StringBuilder expressionBuilder = new StringBuilder(120 * conditions.size());
		expressionBuilder.append('(');
		final HashSet<String> properties = new HashSet<>();
		boolean addedSomething = false;
		for (final EventMonitorCondition condition : conditions) {
			// The call comes before `||` so that it runs for every condition, even after an
			// earlier one has already returned true.
			addedSomething = condition.appendPrecondition(expressionBuilder, properties, true) || addedSomething;
		}
		if (addedSomething) {
			expressionBuilder.append(") && ");
		} else {
			// When no precondition was written, the unmatched opening parenthesis is removed. For
			// an empty collection this leaves an empty string.
			expressionBuilder.deleteCharAt(expressionBuilder.lastIndexOf("("));
		}

		for (final EventMonitorCondition condition : conditions) {
			condition.appendExpression(expressionBuilder, true);
		}

		conditionExpression = expressionBuilder.toString();
		return conditionExpression;
	}
	
	public static EventMonitorConditionType getEventMonitorConditionType(final Collection<? extends EventMonitorCondition> conditions) {
		EventMonitorConditionType eventMonitorConditionType = EventMonitorConditionType.NODE;
		for (final EventMonitorCondition condition : conditions) {
			// One EdgeCondition anywhere makes the whole collection EDGE. An empty collection
			// gives NODE.
			if (condition instanceof EdgeCondition){
				eventMonitorConditionType = EventMonitorConditionType.EDGE;
				break;
			}
		}
		return eventMonitorConditionType;
	}

}
