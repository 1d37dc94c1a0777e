/*
 * Node kind of event monitor condition, with no members beyond its base class.
 */
package com.pb.spectrum.hub.monitors;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "NodeCondition")
public class NodeCondition extends EventMonitorCondition {

	private static final long serialVersionUID = -2964789745665601524L;

}
