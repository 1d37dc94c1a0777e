package com.pb.spectrum.platform.server.common.api.flows.processflow;

import com.pb.spectrum.platform.server.common.api.flows.OpaqueModel;

/**
 * The metadata of an input or output location of an activity.
 */
public class ActivityLocationMetadataModel extends OpaqueModel {
}
