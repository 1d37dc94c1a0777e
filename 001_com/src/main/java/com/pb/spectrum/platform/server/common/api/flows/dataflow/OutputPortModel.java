package com.pb.spectrum.platform.server.common.api.flows.dataflow;

import com.pb.spectrum.platform.server.common.api.flows.OpaqueModel;

/**
 * A port that feeds a dataflow input.
 */
public class OutputPortModel extends OpaqueModel {
}
