/*
 * Groups lists of event monitor conditions by monitor id in a HashMap.
 */
package com.pb.spectrum.hub.monitors;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "PersistentMonitorCondition")
public class PersistentMonitorCondition {
	
	Map <String, List <EventMonitorCondition>> eventMonitorConditionsMap = new HashMap <String, List <EventMonitorCondition>> ();
	
	public void addEventMonitorConditions(String monitorId, List <EventMonitorCondition> conditions) {
		// put replaces any list already held for the same id. The list itself is stored, not
		// copied, and the getter hands out the live map.
		eventMonitorConditionsMap.put(monitorId, conditions);
	}
	
	public Map <String, List <EventMonitorCondition>> getEventMonitorConditionsMap() {
		return eventMonitorConditionsMap;
	}
}
