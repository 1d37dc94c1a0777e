/*
 * Spring Shell commands that start graph algorithm jobs (influence, closeness, betweenness and
 * degree) on a hub model through the hub server's REST API. Each command turns its string options
 * into an options object, serialises it to JSON with Jackson, and URL-encodes the model name and
 * that JSON into a query string. runAlgorithm posts the URL and either returns the job id or, in
 * wait mode, hands off to getResponseStringForWait, which polls the job status endpoint. The
 * shared RESTConnection is taken from the injected CliContext in setContext, so that setter must
 * run before any command.
 */
package com.pb.spectrum.graph.schema;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.g1.dcg.graph.algo.BetweennessOptions;
import com.g1.dcg.graph.algo.ClosenessOptions;
import com.g1.dcg.graph.algo.DegreeOptions;
import com.g1.dcg.graph.algo.EigenvectorOptions;
import com.pb.spectrum.api.cli.CliContext;
import com.pb.spectrum.api.cli.CliException;
import com.pb.spectrum.api.cli.RESTConnection;
import com.pb.spectrum.hub.graph.job.GraphJobStatus;

import java.net.URLEncoder;
import java.util.logging.Logger;

import javax.ws.rs.core.MediaType;

import org.json.JSONObject;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.shell.core.CommandMarker;
import org.springframework.shell.core.annotation.CliCommand;
import org.springframework.shell.core.annotation.CliOption;
import org.springframework.stereotype.Component;

/**
 * This class contains commands that run graph algorithms on hub models
 */
@Component
public class HubAlgorithmCommands implements CommandMarker {

    /**
     * Pause between status polls in milliseconds: 5 * 1000 = 5000, so the status is checked every
     * five seconds.
     */
    public static final long THREAD_SLEEP_FOR_JOB_STATUS = 5 * 1000;
    /**
     * Gets the full stack trace at debug level, while errLogger below records only the exception
     * message at severe level.
     */
    private static final org.slf4j.Logger logger = LoggerFactory.getLogger(HubAlgorithmCommands.class);
    private final Logger errLogger = Logger.getLogger(getClass().getName());
    /**
     * Key of the boolean in the submit response that says whether the job was accepted.
     */
    private final String SUCCESS_RESPONSE = "success";
    /**
     * Key of the job id in the submit response, reused to build the status URL and the follow-up
     * hint.
     */
    private final String JOBID = "jobId";
    /**
     * Key of the error text read when the submit response reports no success.
     */
    private final String ERROR_RESPONSE = "Error";
    /**
     * Shared by all commands to write options objects to JSON and to read GraphJobStatus from
     * status responses.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    /**
     * Null until setContext runs; every request goes through it.
     */
    private RESTConnection connection;
    /**
     * Base path; each command appends "/<algorithm>/", the encoded model and the encoded options
     * as the algorithmAsJson query parameter.
     */
    private static final String HUB_SERVICE_URL = "/managers/DataHubConfiguration/algorithm";

    /**
     * The job id is appended right after the trailing slash without URL encoding.
     */
    private static final String HUB_JOB_STATUS_SERVICE_CALL = "/managers/DataHubConfiguration/jobs/status/";
    private CliContext context;

    /**
     * The connection is read from the context once, here, and cached for all later calls.
     */
    @Autowired
    public void setContext(CliContext context) {
        this.context = context;
        connection = this.context.getConnection();
    }

    /**
     * Polls the job until its status is neither RUNNING nor PENDING, then returns the prefix plus
     * the final status name and messages. There is no cap on the number of polls. Any exception,
     * including an interrupt during the sleep, is logged and yields null.
     */
    private String getResponseStringForWait(String callSpecificMessage, JSONObject jsonObject) {
        try {
            String respMessage = "";
            while (true) {
                // The status response wraps the job fields in a "result" object, which is
                // converted back to text and mapped onto GraphJobStatus.
                String result = connection.get(HUB_JOB_STATUS_SERVICE_CALL.concat(jsonObject.get(JOBID).toString()), MediaType.APPLICATION_JSON_TYPE);
                JSONObject resultResp = new JSONObject(result).getJSONObject("result");
                GraphJobStatus jobResult = mapper.readValue(resultResp.toString(), GraphJobStatus.class);
                // Statuses are compared by enum constant name, so only these two names keep the
                // loop going.
                if (jobResult.status.name().equals("RUNNING") || jobResult.status.name().equals("PENDING")) {
                    Thread.sleep(THREAD_SLEEP_FOR_JOB_STATUS);
                }
                else {
                    // For a final status named X the text is the prefix, then X, then a newline,
                    // "Messages=", the messages value and a full stop.
                    respMessage = callSpecificMessage +
                            jobResult.status.name() +
                            " \nMessages=" + jobResult.messages + ".";
                    break;
                }
            }
            return respMessage;
        } catch (Throwable e) {
            logger.debug("Exception getting job status for job: ", e);
            errLogger.severe("Exception getting job status for job: " + e.getMessage());
        }
        return null;
    }

    /**
     * Submits a job by POSTing an empty body, since all parameters travel in the URL. It returns
     * the wait-mode result, a submission message with the job id, or "Error: " plus the server's
     * error text. Parsing failures propagate to the calling command's catch block.
     */
    private String runAlgorithm(String algoName, String url, String waitForComplete) throws CliException {

        String results = connection.post(url, "", MediaType.APPLICATION_JSON_TYPE, MediaType.APPLICATION_JSON_TYPE);
        JSONObject jsonObject = new JSONObject(results);

        // getBoolean throws if the key is absent or not boolean-like, which the caller's catch
        // turns into a null result.
        if (jsonObject.getBoolean(SUCCESS_RESPONSE)) {
            String callSpecificMessage = algoName + " algorithm modification job successfully submitted.";

            // Case-insensitive, so "TRUE" waits; any other value, such as "yes", returns at once.
            if ("true".equalsIgnoreCase(waitForComplete)) {
                return getResponseStringForWait(callSpecificMessage + " Status:", jsonObject);
            }
            else {
                // With job id 42 this yields "...submitted.\nStatus can be checked using 'hub job
                // status --id 42'.".
                return callSpecificMessage + "\nStatus can be checked using 'hub job status --id " +
                        jsonObject.get(JOBID) + "'.";
            }
        } else {
            return "Error: " + jsonObject.getString(ERROR_RESPONSE);
        }
    }

    /**
     * Runs the influence algorithm, built from EigenvectorOptions. It is the only command here
     * that takes a precision.
     */
    @CliCommand(value = "hub algorithm influence", help = "run influence algorithm on model")
    public String runInfluenceAlgorithm(@CliOption(key = { "m", "model" }, mandatory = true, help = "model") final String model,
                                    @CliOption(key = { "d", "direction" }, unspecifiedDefaultValue = "both", help = "acceptable values can be 'in', 'out' or 'both'") final String direction,
                                    @CliOption(key = { "p", "precision" }, unspecifiedDefaultValue = "0.01", help = "precision of algorithm") final String precision,
                                    @CliOption(key = { "wp", "weightProperty" }, help = "relationship property as weight") final String weightProperty,
                                    @CliOption(key = { "lv", "significantLowValues" }, unspecifiedDefaultValue = "false", help = "low values are significant") final String significantLowValues,
                                    @CliOption(key = { "op", "outputProperty" }, unspecifiedDefaultValue = "Influence", help = "name of output property") final String outputProperty,
                                    @CliOption(key = { "w", "waitForComplete" }, unspecifiedDefaultValue = "false", help = "Specifies to wait for jobs to complete in a synchronous mode") final String waitForComplete) {

        try {
            EigenvectorOptions options = new EigenvectorOptions();
            // Matching is case-sensitive: "in" sets only followInEdges, "out" sets only
            // followOutEdges and "both" sets both, while "IN" falls to the default.
            switch (direction) {
                case "in":
                    options.followInEdges = true;
                    break;
                case "out":
                    options.followOutEdges = true;
                    break;
                case "both":
                    options.followInEdges = true;
                    options.followOutEdges = true;
                    break;
                default:
                    // Invalid input is reported as text and nothing is sent to the server.
                    return "Error: acceptable values for direction can be 'in', 'out' or 'both'";
            }
            // The flag is inverted: the default "false" gives higherWeightsAreCloser = true, and
            // only a case-insensitive "true" gives false.
            options.higherWeightsAreCloser = !Boolean.parseBoolean(significantLowValues);
            options.outputProperty = outputProperty;
            // "0.01" becomes 0.01; a non-numeric value throws NumberFormatException, which the
            // catch below turns into a null result.
            options.precision = Double.parseDouble(precision);
            // This option has no default value, so it can be null when omitted.
            options.weightProperty = weightProperty;

            // The options JSON travels as a single query parameter rather than as the request
            // body.
            String algorithmAsJson = mapper.writeValueAsString(options);
            // Both parts are encoded as UTF-8 form data, so for example a model named "My Model"
            // is sent as "My+Model".
            String url = HUB_SERVICE_URL + "/influence/" + URLEncoder.encode(model, "UTF-8") +
                         "?algorithmAsJson=" + URLEncoder.encode(algorithmAsJson, "UTF-8");

            return runAlgorithm("Influence", url, waitForComplete);

         } catch(Throwable e) {
            // Any failure, including JSON errors and a missing "success" key, is logged to both
            // loggers and the command returns null instead of an error string.
            final String exceptionStatement = "Exception running influence algorithm";
            logger.debug(exceptionStatement, e);
            errLogger.severe(exceptionStatement + ": " + e.getMessage() );
        }
        return null;
    }

    /**
     * Runs closeness; on top of the shared direction, weight and output options it chooses a
     * variant through the method letter.
     */
    @CliCommand(value = "hub algorithm closeness", help = "run closeness algorithm on model")
    public String runClosenessAlgorithm(@CliOption(key = { "m", "model" }, mandatory = true, help = "model") final String model,
                                        @CliOption(key = { "d", "direction" }, unspecifiedDefaultValue = "both", help = "acceptable values can be 'in', 'out' or 'both'") final String direction,
                                        @CliOption(key = { "me", "method" }, unspecifiedDefaultValue = "s", help = "acceptable values can be 's' for standard, 'd' for Dangalchev' or 'o' for Opsahl") final String method,
                                        @CliOption(key = { "wp", "weightProperty" }, help = "relationship property as weight") final String weightProperty,
                                        @CliOption(key = { "lv", "significantLowValues" }, unspecifiedDefaultValue = "false", help = "low values are significant") final String significantLowValues,
                                        @CliOption(key = { "op", "outputProperty" }, unspecifiedDefaultValue = "Closeness", help = "name of output property") final String outputProperty,
                                        @CliOption(key = { "w", "waitForComplete" }, unspecifiedDefaultValue = "false", help = "Specifies to wait for jobs to complete in a synchronous mode") final String waitForComplete) {

        try {
            ClosenessOptions options = new ClosenessOptions();
            switch (direction) {
                case "in":
                    options.followInEdges = true;
                    break;
                case "out":
                    options.followOutEdges = true;
                    break;
                case "both":
                    options.followInEdges = true;
                    options.followOutEdges = true;
                    break;
                default:
                    return "Error: acceptable values for direction can be 'in', 'out' or 'both'";
            }
            options.higherWeightsAreCloser = !Boolean.parseBoolean(significantLowValues);
            options.outputProperty = outputProperty;
            // "s" clears both variant flags explicitly, while "d" and "o" set only their own flag
            // and leave the other one as the new ClosenessOptions had it.
            switch (method) {
                case "s":
                    options.useDangalchev = false;
                    options.useOpsahl = false;
                    break;
                case "d":
                    options.useDangalchev = true;
                    break;
                case "o":
                    options.useOpsahl = true;
                    break;
                default:
                    // Checked after direction, so when both values are invalid only the direction
                    // error is returned.
                    return "Error: acceptable values for method can be 's' for standard, 'd' for Dangalchev' or 'o' for Opsahl";
            }
            options.weightProperty = weightProperty;

            String algorithmAsJson = mapper.writeValueAsString(options);
            String url = HUB_SERVICE_URL + "/closeness/" + URLEncoder.encode(model, "UTF-8") +
                         "?algorithmAsJson=" + URLEncoder.encode(algorithmAsJson, "UTF-8");

            // The algorithm name here only feeds the text of the returned messages; the endpoint
            // is chosen by the URL path.
            return runAlgorithm("Closeness", url, waitForComplete);

        } catch(Throwable e) {
            final String exceptionStatement = "Exception running closeness algorithm";
            logger.debug(exceptionStatement, e);
            errLogger.severe(exceptionStatement + ": " + e.getMessage() );
        }
        return null;
    }

    /**
     * Runs betweenness with only the shared direction, weight, low-value and output options, and
     * follows the same submit path as the other commands.
     */
    @CliCommand(value = "hub algorithm betweenness", help = "run betweenness algorithm on model")
    public String runBetweennessAlgorithm(@CliOption(key = { "m", "model" }, mandatory = true, help = "model") final String model,
                                          @CliOption(key = { "d", "direction" }, unspecifiedDefaultValue = "both", help = "acceptable values can be 'in', 'out' or 'both'") final String direction,
                                          @CliOption(key = { "wp", "weightProperty" }, help = "relationship property as weight") final String weightProperty,
                                          @CliOption(key = { "lv", "significantLowValues" }, unspecifiedDefaultValue = "false", help = "low values are significant") final String significantLowValues,
                                          @CliOption(key = { "op", "outputProperty" }, unspecifiedDefaultValue = "Betweenness", help = "name of output property") final String outputProperty,
                                          @CliOption(key = { "w", "waitForComplete" }, unspecifiedDefaultValue = "false", help = "Specifies to wait for jobs to complete in a synchronous mode") final String waitForComplete) {

        try {
            BetweennessOptions options = new BetweennessOptions();
            switch (direction) {
                case "in":
                    options.followInEdges = true;
                    break;
                case "out":
                    options.followOutEdges = true;
                    break;
                case "both":
                    options.followInEdges = true;
                    options.followOutEdges = true;
                    break;
                default:
                    return "Error: acceptable values for direction can be 'in', 'out' or 'both'";
            }
            // Same inversion as the other commands: omitting the option means higher weights count
            // as closer.
            options.higherWeightsAreCloser = !Boolean.parseBoolean(significantLowValues);
            options.outputProperty = outputProperty;
            options.weightProperty = weightProperty;

            String algorithmAsJson = mapper.writeValueAsString(options);
            String url = HUB_SERVICE_URL + "/betweenness/" + URLEncoder.encode(model, "UTF-8") +
                         "?algorithmAsJson=" + URLEncoder.encode(algorithmAsJson, "UTF-8");

            return runAlgorithm("Betweenness", url, waitForComplete);

        } catch(Throwable e) {
            final String exceptionStatement = "Exception running betweenness algorithm";
            logger.debug(exceptionStatement, e);
            errLogger.severe(exceptionStatement + ": " + e.getMessage() );
        }
        return null;
    }

    /**
     * Runs degree with the same shared options as betweenness, against the "/degree/" endpoint.
     */
    @CliCommand(value = "hub algorithm degree", help = "run degree algorithm on model")
    public String runDegreeAlgorithm(@CliOption(key = { "m", "model" }, mandatory = true, help = "model") final String model,
                                     @CliOption(key = { "d", "direction" }, unspecifiedDefaultValue = "both", help = "acceptable values can be 'in', 'out' or 'both'") final String direction,
                                     @CliOption(key = { "wp", "weightProperty" }, help = "relationship property as weight") final String weightProperty,
                                     @CliOption(key = { "lv", "significantLowValues" }, unspecifiedDefaultValue = "false", help = "low values are significant") final String significantLowValues,
                                     @CliOption(key = { "op", "outputProperty" }, unspecifiedDefaultValue = "Degree", help = "name of output property") final String outputProperty,
                                     @CliOption(key = { "w", "waitForComplete" }, unspecifiedDefaultValue = "false", help = "Specifies to wait for jobs to complete in a synchronous mode") final String waitForComplete) {

        try {
            DegreeOptions options = new DegreeOptions();
            switch (direction) {
                case "in":
                    options.followInEdges = true;
                    break;
                case "out":
                    options.followOutEdges = true;
                    break;
                case "both":
                    options.followInEdges = true;
                    options.followOutEdges = true;
                    break;
                default:
                    return "Error: acceptable values for direction can be 'in', 'out' or 'both'";
            }
            // The default "false" sets higherWeightsAreCloser to true.
            options.higherWeightsAreCloser = !Boolean.parseBoolean(significantLowValues);
            options.outputProperty = outputProperty;
            options.weightProperty = weightProperty;

            String algorithmAsJson = mapper.writeValueAsString(options);
            String url = HUB_SERVICE_URL + "/degree/" + URLEncoder.encode(model, "UTF-8") +
                         "?algorithmAsJson=" + URLEncoder.encode(algorithmAsJson, "UTF-8");

            return runAlgorithm("Degree", url, waitForComplete);

        } catch(Throwable e) {
            final String exceptionStatement = "Exception running degree algorithm";
            logger.debug(exceptionStatement, e);
            errLogger.severe(exceptionStatement + ": " + e.getMessage() );
        }
        // Reached only after an exception has been logged; validation errors return text earlier.
        return null;

    }
}
