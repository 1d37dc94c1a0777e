package com.pb.spectrum.platform.server.common.api.flows.dataflow;

import com.pb.spectrum.platform.server.common.api.flows.OpaqueModel;

/**
 * The place in a dataflow that an option applies to.
 */
public class OptionTargetModel extends OpaqueModel {
}
