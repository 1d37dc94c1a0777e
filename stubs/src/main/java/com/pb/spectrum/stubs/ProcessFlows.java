/*
 * Part of the replacement server that stands in for the product's server, which cannot be had
 * here. The real server runs process flows on other machines; this is a plain stand-in for that:
 * it signs clients in with a token, and "runs" a process flow it knows by name by recording a
 * process that ends succeeded (an unknown flow's process ends failed). Nothing is executed.
 */
package com.pb.spectrum.stubs;

import com.g1.dcg.processflow.Result;
import com.pb.spectrum.platform.server.common.api.flows.processflow.ProcessFlowModel;
import com.pb.spectrum.platform.server.runtime.executors.api.pflow.ProcessflowSettings;
import com.pb.spectrum.stubs.ReplacementServer.Reply;
import com.pb.spectrum.stubs.ReplacementServer.Request;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The sign-in ({@code POST /login} with basic authentication gives a token, {@code POST /logout}
 * ends it) and the process flows under {@code /managers/PlatformConfiguration/pflow}, which only
 * answer calls that carry "Authorization: Bearer &lt;token&gt;". The flows are the process-flow
 * models in the data folder's processflows folder.
 */
class ProcessFlows {
    private static final String BEARER = "Bearer ";

    private final Set<String> flows = new HashSet<>();
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, Result> processes = new HashMap<>();

    ProcessFlows(File folder) throws IOException {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            for (File file : files) {
                flows.add(HubModel.JSON.readValue(file, ProcessFlowModel.class).getName());
            }
        }
    }

    synchronized String login() {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return token;
    }

    synchronized void logout(String authorization) {
        if (authorization != null && authorization.startsWith(BEARER)) {
            tokens.remove(authorization.substring(BEARER.length()));
        }
    }

    synchronized boolean signedIn(String authorization) {
        return authorization != null && authorization.startsWith(BEARER) && tokens.contains(authorization.substring(BEARER.length()));
    }

    synchronized Reply handle(Request request) throws IOException {
        List<String> match;
        if ((match = request.match("POST", "pflow/*/run")) != null) {
            try {
                HubModel.JSON.readValue(request.body, ProcessflowSettings.class);
            } catch (IOException e) {
                return new Reply(400, "Invalid process-flow settings: " + e.getMessage());
            }
            String name = match.get(0);
            int number = processes.size() + 1;
            Result process = new Result(name, "process-" + number, number);
            process.setStatus(flows.contains(name) ? "succeeded" : "failed");
            processes.put(process.getProcessId(), process);
            Result started = new Result(name, process.getProcessId(), number);
            started.setStatus("running");
            return Reply.json(started);
        }
        if ((match = request.match("GET", "pflow/*/status")) != null) {
            Result process = processes.get(match.get(0));
            return process == null ? new Reply(404, "No process " + match.get(0)) : Reply.json(process);
        }
        return new Reply(404, "No such platform resource");
    }
}
