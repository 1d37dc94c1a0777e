/*
 * Edge kind of event monitor condition; it adds nothing to its base class.
 */
package com.pb.spectrum.hub.monitors;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "EdgeCondition")
public class EdgeCondition extends EventMonitorCondition {

	private static final long serialVersionUID = -3646067775494634508L;
}
