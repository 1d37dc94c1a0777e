package com.pb.spectrum.platform.server.common.api.flows.dataflow;

import com.pb.spectrum.platform.server.common.api.flows.OpaqueModel;

/**
 * A port fed by a dataflow output.
 */
public class InputPortModel extends OpaqueModel {
}
