package com.pb.spectrum.platform.server.common.api.flows.dataflow;

import com.pb.spectrum.platform.server.common.api.flows.OpaqueModel;

/**
 * The report settings of a dataflow.
 */
public class ReportConfigurationModel extends OpaqueModel {
}
