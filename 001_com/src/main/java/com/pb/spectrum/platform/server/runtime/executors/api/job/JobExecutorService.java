package com.pb.spectrum.platform.server.runtime.executors.api.job;

import javax.ws.rs.Path;

/**
 * The server's jobs, on the same base as the process flows. The process-flow runner calls none of
 * its operations.
 */
@Path("/job")
public interface JobExecutorService {
}
