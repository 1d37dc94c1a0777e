package com.pb.spectrum.platform.server.common.api.flows.dataflow;

import com.pb.spectrum.platform.server.common.api.flows.OpaqueModel;

/**
 * The binding of a report input.
 */
public class ReportInputModel extends OpaqueModel {
}
