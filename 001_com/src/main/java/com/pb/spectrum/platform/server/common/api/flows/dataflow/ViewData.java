package com.pb.spectrum.platform.server.common.api.flows.dataflow;

import com.pb.spectrum.platform.server.common.api.flows.OpaqueModel;

/**
 * The layout of a dataflow on its canvas.
 */
public class ViewData extends OpaqueModel {
}
