/*
 * Adds Spring Shell commands that query the Data Hub jobs REST endpoint and print its JSON reply.
 * Each command builds a URL under the shared jobs path and fetches it through the context's
 * connection. When the reply's success flag is true, formatObject rewrites epoch startTime and
 * stopTime values as text and calls sortResults on the result array. Because the sort parses that
 * text back with the same shared formatter, formatting must finish before sorting. Spring must
 * call setContext before any command runs, and any exception makes a command log it and return
 * null.
 */
package com.pb.spectrum.graph.jobs;

import com.pb.spectrum.api.cli.ASCIITableGenerator;
import com.pb.spectrum.api.cli.CliContext;
import com.pb.spectrum.api.cli.CliException;
import com.pb.spectrum.api.cli.RESTConnection;
import com.pb.spectrum.graph.schema.HubSchemaCommands;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.ws.rs.core.MediaType;

import org.apache.commons.lang.time.DateUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.shell.core.CommandMarker;
import org.springframework.shell.core.annotation.CliCommand;
import org.springframework.shell.core.annotation.CliOption;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Commands to retrieve job details from the Data Hub
 */
@Component
public class HubJobCommands implements CommandMarker {

    private static final org.slf4j.Logger logger = LoggerFactory.getLogger(HubSchemaCommands.class);
    private final java.util.logging.Logger errLogger = java.util.logging.Logger.getLogger(this.getClass().getName());
    /**
     * Shared by option parsing, timestamp formatting and the sort comparator; one pattern keeps
     * the text written by formatObject parseable by sortResults.
     */
    final SimpleDateFormat statusDateFormatter = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");

    /**
     * Keys read from the reply: a boolean success flag, the nested payload, and the message shown
     * on failure.
     */
    private final String SUCCESS_RESPONSE = "success";
    private final String RESULT_RESPONSE = "result";
    private final String ERROR_RESPONSE = "Error";

    /**
     * Base path for both commands; the list command appends a query string, and the status command
     * appends /status/ and the job ID.
     */
    private static final String HUB_SERVICE_URL = "/managers/DataHubConfiguration/jobs";

    private CliContext context;

    @Autowired
    public void setContext(CliContext context) {
        this.context = context;
    }

    @CliCommand(value = "hub job list", help = "get a list of hub jobs")
    public String getJobsList(
            @CliOption(key = {"f", "from datetime"}, mandatory = false, help = "Execution started at or after datetime (MM-dd-yyyy HH:mm:ss) - default to the beginning of current date") String startDateStr,
            @CliOption(key = {"t", "to datetime"}, mandatory = false, help = "Execution started before or at datetime (MM-dd-yyyy HH:mm:ss) - default to 12-31-9999 23:59:59", unspecifiedDefaultValue = "12-31-9999 23:59:59") String endDateStr) {

        try {
            RESTConnection connection = context.getConnection();
            Date startDate = null;
            // An empty or missing from option becomes midnight of the current day in the default
            // time zone, because truncating to DATE clears hours, minutes, seconds and
            // milliseconds.
            if (StringUtils.isEmpty(startDateStr)) {
                startDate = DateUtils.truncate(new Date(), Calendar.DATE);
            } else {
                startDate = statusDateFormatter.parse(startDateStr);
            }

            Date endDate = null;
            // The option already defaults to this text when omitted, so this branch covers an
            // empty value that still reaches the method.
            if (StringUtils.isEmpty(endDateStr)) {
                endDate = statusDateFormatter.parse("12-31-9999 23:59:59");
            } else {
                endDate = statusDateFormatter.parse(endDateStr);
            }

            // Both bounds go to the service as epoch milliseconds from getTime, parsed in the
            // JVM's default time zone.
            String url = HUB_SERVICE_URL + "?startDate=" + startDate.getTime() + "&endDate=" + endDate.getTime();
            String results = connection.get(url, MediaType.APPLICATION_JSON_TYPE);
            JSONObject jsonObject = new JSONObject(results);
            // getBoolean throws if the success key is missing, which lands in the catch below and
            // yields null.
            if (jsonObject.getBoolean(SUCCESS_RESPONSE)) {
                // toString(3) pretty-prints with three-space indentation.
                return formatObject(jsonObject).toString(3);
            } else {
                return "Error: " + jsonObject.getString(ERROR_RESPONSE);
            }

        } catch (Throwable e) {
            // The full stack trace goes only to the debug logger, while the severe log gets just
            // the message; either way the shell receives null.
            logger.debug("Exception listing Data Hub jobs", e);
            errLogger.severe("Exception listing Data Hub jobs: " + e.getMessage());
        }

        return null;
    }


    @CliCommand(value = "hub job status", help = "get status of a hub job")
    public String getJobStatus(@CliOption(key = {"id", "jobID"}, mandatory = true, help = "job ID") String jobID) {
        try {
            RESTConnection connection = context.getConnection();
            // The job ID is appended to the path as given, without encoding.
            String url = HUB_SERVICE_URL + "/status/" + jobID;
            String results = connection.get(url, MediaType.APPLICATION_JSON_TYPE);
            JSONObject jsonObject = new JSONObject(results);
            if (jsonObject.getBoolean(SUCCESS_RESPONSE)) {
                return formatObject(jsonObject).toString(3);
            } else {
                return "Error: " + jsonObject.getString(ERROR_RESPONSE);
            }
        } catch (Throwable e) {
            logger.debug("Exception listing Data Hub jobs", e);
            errLogger.severe("Exception listing Data Hub jobs: " + e.getMessage());
        }

        return null;
    }


    /**
     * Converts startTime/stopTime epoch values to formatted dates in place, recursing into results.
     */
    private JSONObject formatObject(Object obj) throws CliException {

        // Arrays are formatted element by element in place, and null is returned for them; every
        // element must be a JSONObject or getJSONObject throws.
        if (obj instanceof JSONArray) {
            JSONArray array = (JSONArray) obj;
            for (int i = 0; i < array.length(); i++) {
                formatObject(array.getJSONObject(i));
            }
        } else if (obj instanceof JSONObject) {
            JSONObject item = (JSONObject) obj;
            for (final Iterator iter = item.keys(); iter.hasNext(); ) {
                final String key = (String) iter.next();
                // The nested result is formatted before it is sorted, because the comparator casts
                // startTime to String and would fail on the original numeric value.
                if (RESULT_RESPONSE.equals(key)) {
                    formatObject(item.get(RESULT_RESPONSE));
                    sortResults(item);
                } else if ("startTime".equals(key) || "stopTime".equals(key)) {
                    // The epoch value must be a Long; an Integer or other type throws
                    // ClassCastException, which the calling command catches before returning null.
                    Date time = new Date((Long) item.get(key));
                    item.put(key, statusDateFormatter.format(time));
                }
            }
            return item;
        } else {
            // Values other than arrays and objects, such as a result that is plain text, are
            // rejected here, and the exception reaches the command's catch.
            throw new IllegalArgumentException("Unknown type");
        }

        return null;
    }

    /**
     * Sorts the results to make it easier to read
     */
    public void sortResults(JSONObject jsonObject) {
        // Only array results are sorted; an object or other value is left unchanged.
        if (jsonObject.get(RESULT_RESPONSE) instanceof JSONArray) {
            try {
                JSONArray jsonArray = (JSONArray) jsonObject.get(RESULT_RESPONSE);

                List<JSONObject> jsonValues = new ArrayList<JSONObject>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonValues.add(jsonArray.getJSONObject(i));
                }

                // The formatted "MM-dd-yyyy HH:mm:ss" text is parsed back with the same formatter,
                // so the jobs are ordered by time: "12-01-2023 …" sorts before "01-05-2024 …".
                Collections.sort(jsonValues, new Comparator<JSONObject>() {
                    private static final String KEY_NAME = "startTime";

                    @Override
                    public int compare(JSONObject o1, JSONObject o2) {
                        // An item lacking startTime or holding a non-text value throws here, which
                        // abandons the whole sort.
                        String valA = (String) o1.get(KEY_NAME);
                        String valB = (String) o2.get(KEY_NAME);

                        try {
                            return statusDateFormatter.parse(valA).compareTo(statusDateFormatter.parse(valB));
                        } catch (ParseException e) {
                            // Parse failures are rethrown unchecked so they escape
                            // Collections.sort and reach the empty catch below, which leaves the
                            // original order in place.
                            throw new IllegalArgumentException(e);
                        }
                    }
                });

                JSONArray sortedArray = new JSONArray();
                for (int i = 0; i < jsonArray.length(); i++) {
                    sortedArray.put(jsonValues.get(i));
                }

                // The result entry is replaced only after the whole sort succeeds, so a failure
                // never leaves a partly built array.
                jsonObject.put(RESULT_RESPONSE, sortedArray);
            } catch (Exception e) {

            }
        }
    }

    /**
     * used to format the results into a ASCII table
     */
    private String generateASCIITable(JSONObject jsonObject) throws CliException {
        ASCIITableGenerator tableGenerator = new ASCIITableGenerator();

        // Requires a result array, or getJSONArray throws.
        JSONArray array = jsonObject.getJSONArray("result");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // Headers come from the keys of the first item only, so keys that appear only in later
            // items get no column, and an empty array yields no headers.
            if (i == 0) {
                for (final Iterator iter = item.keys(); iter.hasNext(); ) {
                    final String key = (String) iter.next();
                    tableGenerator.addHeader(key, key);
                }
            }
        }
        return tableGenerator.generateTable(array);
    }
}
