/*
 * Checks that sortResults reorders a job-list response's result array by actual start time rather
 * than by the text of the dates.
 */
package com.pb.spectrum.graph.jobs;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class HubJobCommandsTest {

    @Test
    public void jobsAreSortedByTimeAcrossAYear() {
        // The dates are MM-dd-yyyy: as text "01-05-2024" comes before "12-01-2023", but by time
        // the December 2023 job, id 1, comes first.
        JSONObject response = new JSONObject("{\"success\":true,\"result\":["
                + "{\"jobId\":\"2\",\"startTime\":\"01-05-2024 08:00:00\"},"
                + "{\"jobId\":\"1\",\"startTime\":\"12-01-2023 09:30:00\"}]}");

        new HubJobCommands().sortResults(response);

        assertEquals("1", response.getJSONArray("result").getJSONObject(0).getString("jobId"));
        assertEquals("2", response.getJSONArray("result").getJSONObject(1).getString("jobId"));
    }
}
