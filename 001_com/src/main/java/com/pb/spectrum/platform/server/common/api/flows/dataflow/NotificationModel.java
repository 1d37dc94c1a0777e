package com.pb.spectrum.platform.server.common.api.flows.dataflow;

import com.pb.spectrum.platform.server.common.api.flows.OpaqueModel;

/**
 * The notification settings of a flow.
 */
public class NotificationModel extends OpaqueModel {
}
