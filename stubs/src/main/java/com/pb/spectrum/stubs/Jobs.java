/*
 * Part of the replacement server that stands in for the product's server, which cannot be had
 * here. It runs the hub's jobs and keeps their records.
 */
package com.pb.spectrum.stubs;

import com.pb.spectrum.hub.graph.job.GraphJobStatus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

/**
 * The job records. A job runs as soon as it is submitted, so its first status poll already sees it
 * COMPLETED (with its "Description") or FAILED (with its "Failed Reason" and exception).
 */
class Jobs {
    private final List<GraphJobStatus> jobs = new ArrayList<>();

    /** Runs the work, which returns the description of what it did, as a job of the given kind. */
    synchronized GraphJobStatus run(GraphJobStatus.JobName jobName, String graphName, Callable<String> work) {
        GraphJobStatus job = new GraphJobStatus();
        job.jobId = String.valueOf(jobs.size() + 1);
        job.jobName = jobName;
        job.graphName = graphName;
        job.startTime = new Date();
        jobs.add(job);
        job.status = GraphJobStatus.Status.RUNNING;
        try {
            job.messages.put("Description", work.call());
            job.status = GraphJobStatus.Status.COMPLETED;
        } catch (Exception e) {
            job.messages.put("Failed Reason", e.getMessage());
            job.exception = e.getMessage();
            job.status = GraphJobStatus.Status.FAILED;
        }
        job.stopTime = new Date();
        return job;
    }

    synchronized GraphJobStatus get(String jobId) {
        return jobs.stream().filter(job -> job.jobId.equals(jobId)).findFirst().orElse(null);
    }

    /** The jobs started within the window, both ends included. */
    synchronized List<GraphJobStatus> startedBetween(long from, long to) {
        return jobs.stream().filter(job -> job.startTime.getTime() >= from && job.startTime.getTime() <= to)
            .collect(Collectors.toList());
    }
}
