/*
 * Tests hub job list and hub job status on jobs created by schema commands; jobs get ids from 1 in
 * submission order.
 */
package com.pb.spectrum.cli;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class HubJobShellTest extends ShellTest {

    @Test
    public void listShowsTodaysJobsInOrder() {
        run("hub schema rename entityType --m people --e City --ne Place");
        run("hub schema delete entityProperty --m roads --p name");
        // Without --f and --t the list shows both jobs just run, in the order they were submitted.
        JSONArray jobs = new JSONObject(run("hub job list")).getJSONArray("result");
        assertEquals(2, jobs.length());
        assertEquals("RENAME_ENTITY_TYPE", jobs.getJSONObject(0).getString("jobName"));
        assertEquals("DELETE_ENTITY_PROPERTY", jobs.getJSONObject(1).getString("jobName"));
        // A range in 2000 holds none of the jobs run now, so the result is empty.
        assertEquals(0, new JSONObject(run("hub job list --f \"01-01-2000 00:00:00\" --t \"01-01-2001 00:00:00\"")).getJSONArray("result").length());
    }

    @Test
    public void statusOfAJob() {
        // Deleting an entity type that does not exist still creates job 1, which ends FAILED with
        // the reason in its messages.
        run("hub schema delete entityType --m roads --e Nowhere");
        JSONObject job = new JSONObject(run("hub job status --id 1")).getJSONObject("result");
        assertEquals("FAILED", job.getString("status"));
        assertEquals("Entity type Nowhere does not exist in model roads", job.getJSONObject("messages").getString("Failed Reason"));
        // The start time has the length of the MM-dd-yyyy HH:mm:ss pattern.
        assertEquals(job.getString("startTime").length(), "MM-dd-yyyy HH:mm:ss".length());
        assertEquals("Error: Job 42 does not exist", run("hub job status --id 42"));
    }
}
