package com.pb.spectrum.platform.server.common.api.flows.dataflow;

import com.pb.spectrum.platform.server.common.api.flows.OpaqueModel;

/**
 * A runtime option of a dataflow.
 */
public class OptionModel extends OpaqueModel {
}
