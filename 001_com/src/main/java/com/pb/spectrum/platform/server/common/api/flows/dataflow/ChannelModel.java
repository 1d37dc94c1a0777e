package com.pb.spectrum.platform.server.common.api.flows.dataflow;

import com.pb.spectrum.platform.server.common.api.flows.OpaqueModel;

/**
 * A channel that joins two stages of a dataflow.
 */
public class ChannelModel extends OpaqueModel {
}
