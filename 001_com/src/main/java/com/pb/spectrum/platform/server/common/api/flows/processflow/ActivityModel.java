package com.pb.spectrum.platform.server.common.api.flows.processflow;

import com.pb.spectrum.platform.server.common.api.flows.OpaqueModel;

/**
 * An activity of a process flow.
 */
public class ActivityModel extends OpaqueModel {
}
