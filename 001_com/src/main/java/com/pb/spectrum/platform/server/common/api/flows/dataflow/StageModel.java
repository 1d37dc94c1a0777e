package com.pb.spectrum.platform.server.common.api.flows.dataflow;

import com.pb.spectrum.platform.server.common.api.flows.OpaqueModel;

/**
 * A stage of a dataflow.
 */
public class StageModel extends OpaqueModel {
}
