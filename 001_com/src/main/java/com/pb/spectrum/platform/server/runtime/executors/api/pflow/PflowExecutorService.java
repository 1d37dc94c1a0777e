package com.pb.spectrum.platform.server.runtime.executors.api.pflow;

import com.g1.dcg.processflow.Result;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * Runs process flows on the server and reports on their processes. A process's status is
 * "running" until it ends as "succeeded" or "failed".
 */
@Path("/pflow")
public interface PflowExecutorService {

    /** Starts the named process flow with the settings; the reply names the new process. */
    @POST
    @Path("/{name}/run")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    Result run(@PathParam("name") String name, ProcessflowSettings settings);

    /**
     * Reports on a process named in a run reply: "running", or at the end "succeeded" or "failed".
     */
    @GET
    @Path("/{processId}/status")
    @Produces(MediaType.APPLICATION_JSON)
    Result status(@PathParam("processId") String processId);
}
