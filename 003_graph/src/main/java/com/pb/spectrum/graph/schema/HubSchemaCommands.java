/*
 * Adds Spring Shell "hub schema" commands that change and list a model's graph schema by calling a
 * hub configuration REST service. Each change command builds a POST URL with URL-encoded path and
 * query parts and sends an empty body. It then reads the JSON reply's "success" flag. On success
 * it returns a hint naming the job id from "result", or it polls the job until it finishes when
 * waitForComplete is set. The list commands issue GETs and turn the returned JSON into ASCII
 * tables through the private table helpers. All commands share the injected CliContext for their
 * connection. Every failure is logged to two loggers, and the command then returns null to the
 * shell.
 */
package com.pb.spectrum.graph.schema;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.api.cli.ASCIITableGenerator;
import com.pb.spectrum.api.cli.CliContext;
import com.pb.spectrum.api.cli.CliException;
import com.pb.spectrum.api.cli.RESTConnection;
import com.pb.spectrum.hub.graph.job.GraphJobStatus;

import java.net.URLEncoder;
import java.util.logging.Logger;

import javax.ws.rs.core.MediaType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.shell.core.CommandMarker;
import org.springframework.shell.core.annotation.CliCommand;
import org.springframework.shell.core.annotation.CliOption;
import org.springframework.stereotype.Component;

/**
 * CLI commands used to change the model schema.
 */
@Component
public class HubSchemaCommands implements CommandMarker
{
    /**
     * Pause in milliseconds between job status polls in getResponseStringForWait; a job that stays
     * RUNNING or PENDING is queried again every 5 seconds, and the loop has no attempt limit of
     * its own.
     */
    public static final long THREAD_SLEEP_FOR_JOB_STATUS = 5000;
    /**
     * Gets the full exception with stack trace at debug level in every catch block, next to the
     * one-line severe message sent to errLogger.
     */
    private static final org.slf4j.Logger logger = LoggerFactory.getLogger(HubSchemaCommands.class);
    /**
     * java.util.logging logger that gets a single severe line per failure, made of a fixed prefix
     * plus the exception message.
     */
    private final Logger errLogger = Logger.getLogger(getClass().getName());
    /**
     * JSON key of the boolean each service reply carries to say whether the request was accepted;
     * getBoolean throws when it is absent, which lands in the command's catch block.
     */
    private final String SUCCESS_RESPONSE = "success";
    /**
     * JSON key under which list replies carry their payload, an array for the per-type listings
     * and an object for "list all".
     */
    private final String RESULT_RESPONSE = "result";
    /**
     * JSON key holding the service's failure text, which the list commands prefix with "Error: "
     * when success is false.
     */
    private final String ERROR_RESPONSE = "Error";
    /**
     * Jackson mapper used only to bind the job status JSON into GraphJobStatus while waiting for a
     * job.
     */
    private final ObjectMapper mapper = new ObjectMapper();
    /**
     * Sentinel passed by the shell as the option value when -e or -r is given without a value; the
     * property commands then leave out typeName, so the change targets every entity type or
     * relationship label.
     */
    private final String ALL = "_ALL_";
    /**
     * Base path of the schema endpoints; each command appends a nodes, edges or all segment, an
     * action and the model name.
     */
    private static final String HUB_SERVICE_URL = "/managers/DataHubConfiguration/schema";
    /**
     * Job status path; the job id returned by a change command is appended directly with no
     * separator or encoding, so the trailing slash must stay.
     */
    private static final String HUB_JOB_STATUS_SERVICE_CALL = "/managers/DataHubConfiguration/jobs/status/";
    /**
     * Stays null until Spring calls setContext, so every command depends on injection having
     * happened first; each command asks it for a connection on each call.
     */
    private CliContext context;

    /**
     * Set the cli context.
     */
    @Autowired
    public void setContext(CliContext context)
    {
        // Stored for the commands, which fetch a fresh RESTConnection from it each time they run
        // rather than caching one.
        this.context = context;
    }

    /**
     * Generate command for changing the index type on a property.
     *
     * @param model        name of the model the graph belongs to (required)
     * @param propertyName name of the property to be indexed
     * @param type         index type
     * @return message indicating success or an error.
     */
    @CliCommand(value = "hub schema modify indexType", help = "change a model property index type")
    public String modifyPropertyIndex(@CliOption(key = {"m", "model"},
                                          mandatory = true,
                                          help = "model") String model,
                                      @CliOption(key = {"p", "property"},
                                          mandatory = true,
                                          help = "property to be indexed") String propertyName,
                                      @CliOption(key = {"i", "index"},
                                          mandatory = true,
                                          help = "new index type; valid values are NONE, EXACT, or CASE_INSENSITIVE ") String type,
                                      @CliOption(key = {"w", "waitForComplete"},
                                          specifiedDefaultValue = "true",
                                          unspecifiedDefaultValue = "false",
                                          help = "Specifies to wait for jobs to complete in a synchronous mode") String waitForComplete

    )
    {
        // Everything, including the index type check, sits inside one Throwable catch, so any
        // failure shows up only in the logs and the command returns null.
        try
        {
            // Index type codes expected by the service: 1 = NONE, 2 = EXACT, 3 = CASE_INSENSITIVE
            int indexType = 0;
            // Lower-casing makes the match case-insensitive, so "Exact", "EXACT" and "exact" all
            // map to 2; the mandatory flag means the shell normally supplies a value.
            switch (type.toLowerCase())
            {
                case "none":
                    indexType = 1;
                    break;
                case "exact":
                    indexType = 2;
                    break;
                case "case_insensitive":
                    indexType = 3;
                    break;
                // Unknown names fall through and leave indexType at 0, which the check below
                // treats as "no match".
                default:
                    break;
            }
            // The exception thrown here is caught by this method's own catch, so the user sees the
            // text in the severe log line and the command returns null rather than this message.
            if (indexType == 0)
            {
                throw new IllegalArgumentException("Invalid index type specified. Valid options are NONE, EXACT, or CASE_INSENSITIVE");
            }
            // Connection comes from the injected context, so setContext must already have run or
            // this throws and the command returns null.
            RESTConnection connection = context.getConnection();
            // The model is encoded into the path and the property name into the query with
            // URLEncoder, which turns spaces into '+'; for example model "sales graph", property
            // "name" and EXACT give
            // ".../nodes/indexes/modify/sales+graph?propertyName=name&indexType=2".
            String url = HUB_SERVICE_URL + "/nodes/indexes/modify/" + URLEncoder.encode(model, "UTF-8")
                             + "?propertyName=" + URLEncoder.encode(propertyName, "UTF-8")
                             + "&indexType=" + indexType;

            // POST with an empty body and JSON media types; the request only submits a job and
            // returns at once with the job id.
            String results = connection.post(url, "", MediaType.APPLICATION_JSON_TYPE, MediaType.APPLICATION_JSON_TYPE);
            // A reply that is not a JSON object makes the parse throw, which ends in the catch
            // block below.
            JSONObject jsonObject = new JSONObject(results);
            // The service reports acceptance through the success flag; acceptance only means the
            // job was queued, not that the index change finished.
            if (jsonObject.getBoolean(SUCCESS_RESPONSE))
            {
                // The option is "false" when -w is absent and "true" when -w is given with no
                // value; any casing of "true" selects the blocking path.
                if ("true".equalsIgnoreCase(waitForComplete))
                {
                    String callSpecificMessage = "Index change successfully submitted. Status=";
                    // Blocks, polling every THREAD_SLEEP_FOR_JOB_STATUS ms, until the job leaves
                    // RUNNING and PENDING, then reports its final state.
                    return getResponseStringForWait(callSpecificMessage, jsonObject);
                }
                else
                {
                    // "result" holds the job id, which the user can pass to the "hub job status"
                    // command to follow the change later.
                    return "Index change successfully submitted. \nStatus can be checked using 'hub job status --id " + jsonObject.get("result") + "'.";
                }
            }
            else
            {
                // getString throws when "Error" is missing, and that failure goes to the catch
                // block like any other.
                return "Error: " + jsonObject.getString("Error");
            }
        }
        catch (Throwable e)
        {
            // Debug gets the stack trace and severe gets a one-line summary; returning null leaves
            // the shell with no printed result.
            logger.debug("Exception modifying index type", e);
            errLogger.severe("Exception modifying index type: " + e.getMessage());
            return null;
        }
    }

    /**
     * Generate command for renaming an entity type.
     *
     * @param model      name of the model the graph belongs to (required)
     * @param sourceName name of the entity type to be renamed
     * @param targetName new entity type name
     * @return message indicating success or an error.
     */
    @CliCommand(value = "hub schema rename entityType", help = "rename a model entity type")
    public String renameEntityType(@CliOption(key = {"m", "model"},
                                       mandatory = true,
                                       help = "model") String model,
                                   @CliOption(key = {"e", "entityType"},
                                       mandatory = true,
                                       help = "entity type to be renamed") String sourceName,
                                   @CliOption(key = {"ne", "newEntityType"},
                                       mandatory = true,
                                       help = "new entity type name") String targetName,
                                   @CliOption(key = {"w", "waitForComplete"},
                                       specifiedDefaultValue = "true",
                                       unspecifiedDefaultValue = "false",
                                       help = "Specifies to wait for jobs to complete in a synchronous mode") String waitForComplete
    )
    {
        // Same submit-then-optionally-wait flow as the index change, against the nodes rename
        // endpoint.
        try
        {
            RESTConnection connection = context.getConnection();
            // Entity types live under the nodes path; for example model "m", "Person" and "Human"
            // give ".../nodes/types/rename/m?sourceName=Person&targetName=Human".
            String url = HUB_SERVICE_URL + "/nodes/types/rename/" + URLEncoder.encode(model, "UTF-8")
                             + "?sourceName=" + URLEncoder.encode(sourceName, "UTF-8")
                             + "&targetName=" + URLEncoder.encode(targetName, "UTF-8");

            // Empty POST body; every input travels in the URL, so each value is URL-encoded before
            // it is appended.
            String results = connection.post(url, "", MediaType.APPLICATION_JSON_TYPE, MediaType.APPLICATION_JSON_TYPE);
            JSONObject jsonObject = new JSONObject(results);
            // A false flag means the service refused the rename, and its reason is read from
            // "Error" below.
            if (jsonObject.getBoolean(SUCCESS_RESPONSE))
            {
                if ("true".equalsIgnoreCase(waitForComplete))
                {
                    // The prefix is followed by the final job state and its Description message
                    // once polling ends.
                    String callSpecificMessage = "Entity type rename successfully submitted. Status=";
                    return getResponseStringForWait(callSpecificMessage, jsonObject);
                }
                else
                {
                    // Without waiting, the command returns as soon as the job is queued, so the
                    // rename may not have happened yet.
                    return "Entity type rename successfully submitted. \nStatus can be checked using 'hub job status --id " + jsonObject.get("result") + "'.";
                }
            }
            else
            {
                return "Error: " + jsonObject.getString("Error");
            }
        }
        catch (Throwable e)
        {
            // Failures of URL encoding, the POST, JSON parsing or the wait are all reported here
            // and the command yields null.
            logger.debug("Exception renaming entity type", e);
            errLogger.severe("Exception renaming entity type: " + e.getMessage());
            return null;
        }
    }


    /**
     * Generate command for renaming a relationship type.
     *
     * @param model      name of the model the graph belongs to (required)
     * @param sourceName name of the relationship label to be modified
     * @param targetName new relationship label name
     * @return message indicating success or an error.
     */
    @CliCommand(value = "hub schema rename relationshipLabel", help = "rename a model relationship label")
    public String renameRelationshipLabel(@CliOption(key = {"m", "model"},
                                              mandatory = true,
                                              help = "model") String model,
                                          @CliOption(key = {"r", "relationshipLabel"},
                                              mandatory = true,
                                              help = "relationship label to be renamed") String sourceName,
                                          @CliOption(key = {"nr", "newRelationshipLabel"},
                                              mandatory = true,
                                              help = "new relationship label name") String targetName,
                                          @CliOption(key = {"s", "sourceEntityType"},
                                              help = "type of the source entity") String sourceEntityType,
                                          @CliOption(key = {"t", "targetEntityType"},
                                              help = "type of the target entity") String targetEntityType,
                                          @CliOption(key = {"w", "waitForComplete"},
                                              specifiedDefaultValue = "true",
                                              unspecifiedDefaultValue = "false",
                                              help = "Specifies to wait for jobs to complete in a synchronous mode") String waitForComplete
    )
    {
        try
        {
            RESTConnection connection = context.getConnection();
            // Relationship labels live under the edges path; the query already starts with
            // sourceName, so the optional filters below can all be joined with '&'.
            String url = HUB_SERVICE_URL + "/edges/types/rename/" + URLEncoder.encode(model, "UTF-8")
                             + "?sourceName=" + URLEncoder.encode(sourceName, "UTF-8")
                             + "&targetName=" + URLEncoder.encode(targetName, "UTF-8");

            // An unset optional option arrives as null, and only options that were given add a
            // filter; with both set the URL ends "...&sourceEntityType=A&targetEntityType=B".
            if (null != sourceEntityType)
            {
                url += "&sourceEntityType=" + URLEncoder.encode(sourceEntityType, "UTF-8");
            }
            if (null != targetEntityType)
            {
                url += "&targetEntityType=" + URLEncoder.encode(targetEntityType, "UTF-8");
            }

            // The service decides how the endpoint-type filters narrow the rename; the command
            // only passes them on.
            String results = connection.post(url, "", MediaType.APPLICATION_JSON_TYPE, MediaType.APPLICATION_JSON_TYPE);
            JSONObject jsonObject = new JSONObject(results);
            if (jsonObject.getBoolean(SUCCESS_RESPONSE))
            {
                if ("true".equalsIgnoreCase(waitForComplete))
                {
                    // The wait path reports the job's terminal state instead of just the
                    // submission.
                    String callSpecificMessage = "Relationship label type rename successfully submitted. Status=";
                    return getResponseStringForWait(callSpecificMessage, jsonObject);
                }
                else
                {
                    // Non-blocking path: the job id from "result" is given back for a later status
                    // check.
                    return "Relationship label type rename successfully submitted. \nStatus can be checked using 'hub job status --id " + jsonObject.get("result") + "'.";
                }
            }
            else
            {
                return "Error: " + jsonObject.getString("Error");
            }
        }
        catch (Throwable e)
        {
            // All failures, including a null model or label reaching URLEncoder.encode, are logged
            // here and give null.
            logger.debug("Exception renaming relationship label", e);
            errLogger.severe("Exception renaming relationship label: " + e.getMessage());
            return null;
        }
    }

    /**
     * Generate command for deleting an entity type.
     *
     * @param model    name of the model the graph belongs to (required)
     * @param typeName name of the entity type to be deleted
     * @return message indicating success or an error.
     */
    @CliCommand(value = "hub schema delete entityType", help = "delete a model entity type")
    public String deleteEntityType(@CliOption(key = {"m", "model"},
                                       mandatory = true,
                                       help = "model") String model,
                                   @CliOption(key = {"e", "entityType"},
                                       mandatory = true,
                                       help = "entity type to be deleted") String typeName,
                                   @CliOption(key = {"w", "waitForComplete"},
                                       specifiedDefaultValue = "true",
                                       unspecifiedDefaultValue = "false",
                                       help = "Specifies to wait for jobs to complete in a synchronous mode") String waitForComplete
    )
    {
        try
        {
            RESTConnection connection = context.getConnection();
            // Deleting an entity type sends only the encoded model and typeName; for example model
            // "m" and "Person" give ".../nodes/types/delete/m?typeName=Person".
            String url = HUB_SERVICE_URL + "/nodes/types/delete/" + URLEncoder.encode(model, "UTF-8")
                             + "?typeName=" + URLEncoder.encode(typeName, "UTF-8");

            // The delete is submitted as a job; the reply carries its id rather than the outcome.
            String results = connection.post(url, "", MediaType.APPLICATION_JSON_TYPE, MediaType.APPLICATION_JSON_TYPE);

            JSONObject jsonObject = new JSONObject(results);
            // Success here means only that the service accepted the request; the job can still end
            // in a non-success state, which only the wait path shows.
            if (jsonObject.getBoolean(SUCCESS_RESPONSE))
            {
                if ("true".equalsIgnoreCase(waitForComplete))
                {
                    // The message prefix passed to the polling helper, which appends the final
                    // state and Description.
                    String callSpecificMessage = "Entity type delete successfully submitted. Status=";
                    return getResponseStringForWait(callSpecificMessage, jsonObject);
                }
                else
                {
                    // Job id is echoed so the delete's progress can be checked with "hub job
                    // status".
                    return "Entity type delete successfully submitted. \nStatus can be checked using 'hub job status --id " + jsonObject.get("result") + "'.";
                }
            }
            else
            {
                return "Error: " + jsonObject.getString("Error");
            }
        }
        catch (Throwable e)
        {
            // Same logging pair as the other commands; the shell receives null.
            logger.debug("Exception deleting entity type", e);
            errLogger.severe("Exception deleting entity type: " + e.getMessage());
            return null;
        }
    }


    /**
     * Generate command for deleting a relationship type.
     *
     * @param model            name of the model the graph belongs to (required)
     * @param typeName         name of the relationship label to be deleted
     * @param sourceEntityType type of the source entity
     * @param targetEntityType type of the target entity
     * @return message indicating success or an error.
     */
    @CliCommand(value = "hub schema delete relationshipLabel", help = "delete a model relationship label")
    public String deleteRelationshipLabel(@CliOption(key = {"m", "model"},
                                              mandatory = true,
                                              help = "model") String model,
                                          @CliOption(key = {"r", "relationshipLabel"},
                                              mandatory = true,
                                              help = "relationship label to be deleted") String typeName,
                                          @CliOption(key = {"s", "sourceEntityType"},
                                              help = "type of the source entity") String sourceEntityType,
                                          @CliOption(key = {"t", "targetEntityType"},
                                              help = "type of the target entity") String targetEntityType,
                                          @CliOption(key = {"w", "waitForComplete"},
                                              specifiedDefaultValue = "true",
                                              unspecifiedDefaultValue = "false",
                                              help = "Specifies to wait for jobs to complete in a synchronous mode") String waitForComplete
    )
    {
        try
        {
            RESTConnection connection = context.getConnection();
            // typeName carries the relationship label to delete, and the edges path selects
            // relationship rather than entity types.
            String url = HUB_SERVICE_URL + "/edges/types/delete/" + URLEncoder.encode(model, "UTF-8")
                             + "?typeName=" + URLEncoder.encode(typeName, "UTF-8");

            // Optional source and target entity types narrow the delete; each is added only when
            // its option was given, with '&' because typeName already opened the query.
            if (null != sourceEntityType)
            {
                url += "&sourceEntityType=" + URLEncoder.encode(sourceEntityType, "UTF-8");
            }
            if (null != targetEntityType)
            {
                url += "&targetEntityType=" + URLEncoder.encode(targetEntityType, "UTF-8");
            }

            // Empty POST; the filters and the label are all in the query string built above.
            String results = connection.post(url, "", MediaType.APPLICATION_JSON_TYPE, MediaType.APPLICATION_JSON_TYPE);

            JSONObject jsonObject = new JSONObject(results);
            if (jsonObject.getBoolean(SUCCESS_RESPONSE))
            {
                if ("true".equalsIgnoreCase(waitForComplete))
                {
                    // Blocking mode hands the submission reply to the poller, which reads the job
                    // id from its "result".
                    String callSpecificMessage = "Relationship label type delete successfully submitted. Status=";
                    return getResponseStringForWait(callSpecificMessage, jsonObject);
                }
                else
                {
                    // Returns straight away with the job id when waiting was not requested.
                    return "Relationship label type delete successfully submitted. \nStatus can be checked using 'hub job status --id " + jsonObject.get("result") + "'.";
                }
            }
            else
            {
                return "Error: " + jsonObject.getString("Error");
            }
        }
        catch (Throwable e)
        {
            // Logs and returns null on any failure, so a missing "success" key also ends here.
            logger.debug("Exception deleting relationship label", e);
            errLogger.severe("Exception deleting relationship label: " + e.getMessage());
            return null;
        }
    }

    /**
     * Generate command for renaming an entity property.
     *
     * @param model      name of the model the graph belongs to (required)
     * @param entityType type of entity to which the property belongs
     * @param sourceName name of the property to be renamed
     * @param targetName new property name
     * @return message indicating success or an error.
     */
    @CliCommand(value = "hub schema rename entityProperty", help = "rename an entity property of a model")
    public String renameEntityProperty(@CliOption(key = {"m", "model"},
                                           mandatory = true,
                                           help = "model") String model,
                                       @CliOption(key = {"e", "entityType"},
                                           specifiedDefaultValue = ALL,
                                           help = "target entity type; all entity types if no value specified") String entityType,
                                       @CliOption(key = {"p", "property"},
                                           mandatory = true,
                                           help = "property to be renamed") String sourceName,
                                       @CliOption(key = {"np", "newProperty"},
                                           mandatory = true,
                                           help = "new property name") String targetName,
                                       @CliOption(key = {"w", "waitForComplete"},
                                           specifiedDefaultValue = "true",
                                           unspecifiedDefaultValue = "false",
                                           help = "Specifies to wait for jobs to complete in a synchronous mode") String waitForComplete
    )
    {
        try
        {
            RESTConnection connection = context.getConnection();
            // The URL is finished after the optional type filter is worked out, so it ends with
            // the trailing slash for now.
            String url = HUB_SERVICE_URL + "/nodes/properties/rename/";

            // Empty means "no type filter", which is what the service gets when the option is
            // absent or given without a value.
            String typeNameParam = "";
            // The option is null when -e is left out and equals ALL when -e is given with no
            // value; both leave typeNameParam empty, while "-e Person" gives "&typeName=Person".
            if (null != entityType)
            {
                typeNameParam = ALL.equals(entityType) ? "" : "&typeName=" + URLEncoder.encode(entityType, "UTF-8");
            }
            // Model goes in the path after the trailing slash and the filter goes last; for
            // example model "m", "age" to "years", type Person gives
            // ".../nodes/properties/rename/m?sourceName=age&targetName=years&typeName=Person".
            url += URLEncoder.encode(model, "UTF-8") + "?sourceName=" + URLEncoder.encode(sourceName, "UTF-8")
                       + "&targetName=" + URLEncoder.encode(targetName, "UTF-8") + typeNameParam;

            // Submitted as a job, with an empty body like every change command here.
            String results = connection.post(url, "", MediaType.APPLICATION_JSON_TYPE, MediaType.APPLICATION_JSON_TYPE);
            JSONObject jsonObject = new JSONObject(results);
            if (jsonObject.getBoolean(SUCCESS_RESPONSE))
            {
                if ("true".equalsIgnoreCase(waitForComplete))
                {
                    // Same prefix as the relationship property rename, so output alone does not
                    // tell the two apart.
                    String callSpecificMessage = "Property rename successfully submitted. Status=";
                    return getResponseStringForWait(callSpecificMessage, jsonObject);
                }
                else
                {
                    // The job id from "result" lets the user follow the property rename.
                    return "Property rename successfully submitted. \nStatus can be checked using 'hub job status --id " + jsonObject.get("result") + "'.";
                }
            }
            else
            {
                return "Error: " + jsonObject.getString("Error");
            }
        }
        catch (Throwable e)
        {
            // Failures are logged with a shared message used by both property rename commands, and
            // null is returned.
            logger.debug("Exception renaming property", e);
            errLogger.severe("Exception renaming property: " + e.getMessage());
            return null;
        }
    }

    /**
     * Generate command for renaming a relationship property.
     *
     * @param model             name of the model the graph belongs to (required)
     * @param relationshipLabel relationship label to which the property belongs
     * @param sourceName        name of the property to be renamed
     * @param targetName        new property name
     * @param sourceEntityType  source entity type for the relationship
     * @param targetEntityType  target entity type for the relationship
     * @return message indicating success or an error.
     */
    @CliCommand(value = "hub schema rename relationshipProperty", help = "rename a relationship property of a model")
    public String renameRelationshipProperty(@CliOption(key = {"m", "model"},
                                                 mandatory = true,
                                                 help = "model") String model,
                                             @CliOption(key = {"r", "relationshipLabel"},
                                                 specifiedDefaultValue = ALL,
                                                 help = "target relationship label; all relationship labels if no value specified") String relationshipLabel,
                                             @CliOption(key = {"p", "property"},
                                                 mandatory = true,
                                                 help = "property to be renamed") String sourceName,
                                             @CliOption(key = {"np", "newProperty"},
                                                 mandatory = true,
                                                 help = "new property name") String targetName,
                                             @CliOption(key = {"s", "sourceEntityType"},
                                                 help = "type of the source entity") String sourceEntityType,
                                             @CliOption(key = {"t", "targetEntityType"},
                                                 help = "type of the target entity") String targetEntityType,
                                             @CliOption(key = {"w", "waitForComplete"},
                                                 specifiedDefaultValue = "true",
                                                 unspecifiedDefaultValue = "false",
                                                 help = "Specifies to wait for jobs to complete in a synchronous mode") String waitForComplete)
    {
        try
        {
            RESTConnection connection = context.getConnection();
            // Relationship properties live under the edges path; the model and query are appended
            // once all filters are gathered.
            String url = HUB_SERVICE_URL + "/edges/properties/rename/";

            // Collects the label filter and the endpoint filters into one suffix, each starting
            // with '&', because sourceName always opens the query.
            String typeNameParam = "";
            if (null != relationshipLabel)
            {
                // Absent option (null) or bare -r (ALL) both mean every relationship label, so no
                // typeName is sent.
                typeNameParam = ALL.equals(relationshipLabel) ? "" : "&typeName=" + URLEncoder.encode(relationshipLabel, "UTF-8");
            }
            // Endpoint filters are appended whether or not a label was given; for example bare -r
            // with -s Person -t City gives "&sourceEntityType=Person&targetEntityType=City".
            if (null != sourceEntityType)
            {
                typeNameParam += "&sourceEntityType=" + URLEncoder.encode(sourceEntityType, "UTF-8");
            }
            if (null != targetEntityType)
            {
                typeNameParam += "&targetEntityType=" + URLEncoder.encode(targetEntityType, "UTF-8");
            }

            // For example model "m", "since" to "from", -r KNOWS gives
            // ".../edges/properties/rename/m?sourceName=since&targetName=from&typeName=KNOWS".
            url += URLEncoder.encode(model, "UTF-8") + "?sourceName=" + URLEncoder.encode(sourceName, "UTF-8")
                       + "&targetName=" + URLEncoder.encode(targetName, "UTF-8") + typeNameParam;
            // The POST only queues the rename; its result comes back as a job id.
            String results = connection.post(url, "", MediaType.APPLICATION_JSON_TYPE, MediaType.APPLICATION_JSON_TYPE);
            JSONObject jsonObject = new JSONObject(results);
            if (jsonObject.getBoolean(SUCCESS_RESPONSE))
            {
                if ("true".equalsIgnoreCase(waitForComplete))
                {
                    // Waiting returns the final job state and its Description message instead of
                    // the id.
                    String callSpecificMessage = "Property rename successfully submitted. Status=";
                    return getResponseStringForWait(callSpecificMessage, jsonObject);
                }
                else
                {
                    // Non-blocking return with the job id for later status checks.
                    return "Property rename successfully submitted. \nStatus can be checked using 'hub job status --id " + jsonObject.get("result") + "'.";
                }
            }
            else
            {
                return "Error: " + jsonObject.getString("Error");
            }
        }
        catch (Throwable e)
        {
            // Any exception, including a malformed reply, is logged and turns into a null result.
            logger.debug("Exception renaming property", e);
            errLogger.severe("Exception renaming property: " + e.getMessage());
            return null;
        }
    }

    /**
     * Generate command for deleting an entity property.
     *
     * @param model        name of the model the graph belongs to (required)
     * @param entityType   type of entity to which the property belongs
     * @param propertyName name of the property to be deleted
     * @return message indicating success or an error.
     */
    @CliCommand(value = "hub schema delete entityProperty", help = "delete an entity property of a model")
    public String deleteEntityProperty(@CliOption(key = {"m", "model"},
                                           mandatory = true,
                                           help = "model") String model,
                                       @CliOption(key = {"e", "entityType"},
                                           specifiedDefaultValue = ALL,
                                           help = "target entity type; all entity types if no value specified") String entityType,
                                       @CliOption(key = {"p", "property"},
                                           mandatory = true,
                                           help = "property to be deleted") String propertyName,
                                       @CliOption(key = {"w", "waitForComplete"},
                                           specifiedDefaultValue = "true",
                                           unspecifiedDefaultValue = "false",
                                           help = "Specifies to wait for jobs to complete in a synchronous mode") String waitForComplete
    )
    {
        try
        {
            RESTConnection connection = context.getConnection();
            // Entity property deletes go to the nodes properties path; the model and query are
            // added after the filter is chosen.
            String url = HUB_SERVICE_URL + "/nodes/properties/delete/";

            // An empty filter sends no typeName, so the service applies the delete to the property
            // on all entity types.
            String typeNameParam = "";
            // Null when -e is omitted and ALL when -e has no value; only a real type name becomes
            // "&typeName=<encoded>".
            if (null != entityType)
            {
                typeNameParam = ALL.equals(entityType) ? "" : "&typeName=" + URLEncoder.encode(entityType, "UTF-8");
            }
            // For example model "m", property "age" with no type gives
            // ".../nodes/properties/delete/m?propertyName=age".
            url += URLEncoder.encode(model, "UTF-8") + "?propertyName=" + URLEncoder.encode(propertyName, "UTF-8") + typeNameParam;

            // The request is queued as a job on the service side.
            String results = connection.post(url, "", MediaType.APPLICATION_JSON_TYPE, MediaType.APPLICATION_JSON_TYPE);
            JSONObject jsonObject = new JSONObject(results);
            if (jsonObject.getBoolean(SUCCESS_RESPONSE))
            {
                if ("true".equalsIgnoreCase(waitForComplete))
                {
                    // The poller adds the job's terminal state and Description to this prefix.
                    String callSpecificMessage = "Property delete successfully submitted. Status=";
                    return getResponseStringForWait(callSpecificMessage, jsonObject);
                }
                else
                {
                    // Returns the job id so the delete can be tracked with "hub job status".
                    return "Property delete successfully submitted. \nStatus can be checked using 'hub job status --id " + jsonObject.get("result") + "'.";
                }
            }
            else
            {
                return "Error: " + jsonObject.getString("Error");
            }

        }
        catch (Throwable e)
        {
            // Same message as the relationship property delete; the command returns null after
            // logging.
            logger.debug("Exception deleting property", e);
            errLogger.severe("Exception deleting property: " + e.getMessage());
            return null;
        }
    }

    /**
     * Generate command for deleting a relationship property.
     *
     * @param model             name of the model the graph belongs to (required)
     * @param relationshipLabel relationship label to which the property belongs
     * @param propertyName      name of the property to be deleted
     * @param sourceEntityType  source entity type for the relationship
     * @param targetEntityType  target entity type for the relationship
     * @return message indicating success or an error.
     */
    @CliCommand(value = "hub schema delete relationshipProperty", help = "delete a relationship property of a model")
    public String deleteRelationshipProperty(@CliOption(key = {"m", "model"},
                                                 mandatory = true,
                                                 help = "model") String model,
                                             @CliOption(key = {"r", "relationshipLabel"},
                                                 specifiedDefaultValue = ALL,
                                                 help = "target relationship label; all relationship labels if no value specified") String relationshipLabel,
                                             @CliOption(key = {"p", "property"},
                                                 mandatory = true,
                                                 help = "property to be deleted") String propertyName,
                                             @CliOption(key = {"s", "sourceEntityType"},
                                                 help = "type of the source entity") String sourceEntityType,
                                             @CliOption(key = {"t", "targetEntityType"},
                                                 help = "type of the target entity") String targetEntityType,
                                             @CliOption(key = {"w", "waitForComplete"},
                                                 specifiedDefaultValue = "true",
                                                 unspecifiedDefaultValue = "false",
                                                 help = "Specifies to wait for jobs to complete in a synchronous mode") String waitForComplete
    )
    {
        try
        {
            RESTConnection connection = context.getConnection();
            // Relationship property deletes go to the edges properties path.
            String url = HUB_SERVICE_URL + "/edges/properties/delete/";

            // Starts empty so that a missing or bare -r adds no typeName.
            String typeNameParam = "";
            if (null != relationshipLabel)
            {
                // ALL from a bare -r means every label; a real label is URL-encoded into typeName.
                typeNameParam = ALL.equals(relationshipLabel) ? "" : "&typeName=" + URLEncoder.encode(relationshipLabel, "UTF-8");
            }
            // Endpoint filters are added independently of the label filter, each with a leading
            // '&' after propertyName.
            if (null != sourceEntityType)
            {
                typeNameParam += "&sourceEntityType=" + URLEncoder.encode(sourceEntityType, "UTF-8");
            }
            if (null != targetEntityType)
            {
                typeNameParam += "&targetEntityType=" + URLEncoder.encode(targetEntityType, "UTF-8");
            }

            // For example model "m", property "since", -r KNOWS -s Person gives
            // ".../edges/properties/delete/m?propertyName=since&typeName=KNOWS&sourceEntityType=Person".
            url += URLEncoder.encode(model, "UTF-8") + "?propertyName=" + URLEncoder.encode(propertyName, "UTF-8") + typeNameParam;

            // Empty POST, JSON in and out, returning a job id on acceptance.
            String results = connection.post(url, "", MediaType.APPLICATION_JSON_TYPE, MediaType.APPLICATION_JSON_TYPE);

            JSONObject jsonObject = new JSONObject(results);
            if (jsonObject.getBoolean(SUCCESS_RESPONSE))
            {
                if ("true".equalsIgnoreCase(waitForComplete))
                {
                    // Shares its prefix with the entity property delete.
                    String callSpecificMessage = "Property delete successfully submitted. Status=";
                    return getResponseStringForWait(callSpecificMessage, jsonObject);
                }
                else
                {
                    // Job id is echoed for a later status check when not waiting.
                    return "Property delete successfully submitted. \nStatus can be checked using 'hub job status --id " + jsonObject.get("result") + "'.";
                }
            }
            else
            {
                return "Error: " + jsonObject.getString("Error");
            }
        }
        catch (Throwable e)
        {
            // Logging pair and null return, as in every other command.
            logger.debug("Exception deleting property", e);
            errLogger.severe("Exception deleting property: " + e.getMessage());
            return null;
        }
    }

    /**
     * Lists each entity type of the model with its node count via a GET; unlike the change
     * commands it returns the table at once and starts no job.
     */
    @CliCommand(value = "hub schema list entityTypes", help = "list all of the entity types for the model")
    public String listEntityTypes(@CliOption(key = {"m", "model"},
                                      mandatory = true,
                                      help = "model") String model
    )
    {
        try
        {
            RESTConnection connection = context.getConnection();
            // The model is trimmed but put into the path without URL encoding, so a name with
            // spaces or reserved characters reaches the service as typed.
            String results = connection.get(HUB_SERVICE_URL + "/nodes/list/" + model.trim(), MediaType.APPLICATION_JSON_TYPE);

            JSONObject response = new JSONObject(results);
            if (response.getBoolean(SUCCESS_RESPONSE))
            {

                // "result" must be a JSON array here; getJSONArray throws otherwise and the catch
                // returns null.
                JSONArray ja = response.getJSONArray(RESULT_RESPONSE);
                // An empty list gives a plain "No results" line instead of a header-only table.
                if (ja.length() == 0)
                {
                    return "No results";
                }

                // Convert array of JSON objects into a table for display...
                return getEntityTypeTable(ja);
            }
            else
            {
                // The service's failure text is shown, prefixed with "Error: ".
                return "Error: " + response.getString(ERROR_RESPONSE);
            }
        }
        catch (Throwable e)
        {
            // Same debug and severe logging pattern as the change commands, ending in a null
            // result.
            logger.debug("Exception getting list of entity types", e);
            errLogger.severe("Exception getting list of entity types: " + e.getMessage());
            return null;
        }
    }

    /**
     * Renders entity type rows, each expected to carry "type" and "count"; addHeader pairs a
     * column title with the JSON key read from every element, and an empty array gives "No
     * results" so callers such as listAllMetadata can print a section header over it.
     */
    private String getEntityTypeTable(JSONArray ja) throws CliException
    {
        if (ja.length() == 0)
        {
            return "No results";
        }
        ASCIITableGenerator tableGenerator = new ASCIITableGenerator();
        // Title "Entity Type" shows each element's "type" value.
        tableGenerator.addHeader("Entity Type", "type");
        tableGenerator.addHeader("Node Count", "count");

        return tableGenerator.generateTable(ja);
    }

    /**
     * Renders relationship labels; when showConnections is "true" in any case it flattens each
     * label's "nodesTypes" into extra rows, otherwise it prints just label and count, and null
     * counts as false.
     */
    private String getRelationshipLabelTable(JSONArray ja, String showConnections) throws CliException
    {
        if (ja.length() == 0)
        {
            return "No results";
        }
        // Check if we're showing the source/target types for connections...

        if (showConnections != null && showConnections.equalsIgnoreCase("true"))
        {
            // A new array is built so the original label objects are not reshaped for the wider
            // table.
            JSONArray ja2 = new JSONArray();

            for (int i = 0; i < ja.length(); i++)
            {
                JSONObject jo = ja.getJSONObject(i);

                // Summary info for a label..
                JSONObject label = new JSONObject();
                // Summary row per label: its name and total count with blank from/to cells.
                label.put("label", jo.getString("label"));
                // A single space rather than an empty string keeps the from and to columns blank
                // on summary rows.
                label.put("fromType", " ");
                label.put("toType", " ");
                label.put("count", jo.getLong("count"));

                ja2.put(label);

                // "nodesTypes" is required in connection mode; a label without it makes
                // getJSONArray throw, which reaches the calling command's catch.
                JSONArray connections = jo.getJSONArray("nodesTypes");
                for (int j = 0; j < connections.length(); j++)
                {
                    // Info for connection types...

                    JSONObject jo2 = connections.getJSONObject(j);

                    // Detail rows leave the label cell blank so they read as sub-rows of the
                    // summary above; for example
                    // {label:"KNOWS",count:5,nodesTypes:[{fromType:"Person",toType:"Person",count:5}]}
                    // gives "KNOWS, , ,5" then " ,Person,Person,5".
                    JSONObject nodeTypes = new JSONObject();
                    nodeTypes.put("label", " ");
                    nodeTypes.put("fromType", jo2.getString("fromType"));
                    nodeTypes.put("toType", jo2.getString("toType"));
                    // getLong fails when the count is missing or not numeric, which ends the whole
                    // listing through the caller's catch.
                    nodeTypes.put("count", jo2.getLong("count"));
                    ja2.put(nodeTypes);
                }

            }
            // Four columns for the flattened rows; the keys match those put into each row above.
            ASCIITableGenerator tableGenerator = new ASCIITableGenerator();
            tableGenerator.addHeader("Relationship Label", "label");
            tableGenerator.addHeader("From Type", "fromType");
            tableGenerator.addHeader("To Type", "toType");
            tableGenerator.addHeader("Edge Count", "count");

            // Rendering the flattened array, not the input, is what shows the connection rows.
            return tableGenerator.generateTable(ja2);
        }

        // No connections needed...

        ASCIITableGenerator tableGenerator = new ASCIITableGenerator();
        // Compact mode reads "label" and "count" straight from the service's objects, so any
        // "nodesTypes" data is not shown.
        tableGenerator.addHeader("Relationship Label", "label");
        tableGenerator.addHeader("Edge Count", "count");

        return tableGenerator.generateTable(ja);
    }

    /**
     * Renders property rows with name, count, data type and index type; listEntityProperties uses
     * it, and listAllMetadata uses it for both the entity property and indexed property sections.
     */
    private String getEntityPropertyTable(JSONArray ja) throws CliException
    {
        if (ja.length() == 0)
        {
            return "No results";
        }
        ASCIITableGenerator tableGenerator = new ASCIITableGenerator();
        // Each element must give "name", "count", "type" and "indexType" under these keys for the
        // columns to fill.
        tableGenerator.addHeader("Property Name", "name");
        tableGenerator.addHeader("Count", "count");
        tableGenerator.addHeader("Data Type", "type");
        tableGenerator.addHeader("Index Type", "indexType");

        return tableGenerator.generateTable(ja);
    }

    /**
     * Same as the entity property table but without the index type column, used for relationship
     * properties.
     */
    private String getRelationshipPropertyTable(JSONArray ja) throws CliException
    {
        if (ja.length() == 0)
        {
            return "No results";
        }
        ASCIITableGenerator tableGenerator = new ASCIITableGenerator();
        // Each element must give "name", "count" and "type" under these keys.
        tableGenerator.addHeader("Property Name", "name");
        tableGenerator.addHeader("Count", "count");
        tableGenerator.addHeader("Data Type", "type");

        return tableGenerator.generateTable(ja);
    }

    /**
     * Lists relationship labels with counts, optionally filtered by endpoint types, and can expand
     * each label into its source-to-target type pairs when -c is given.
     */
    @CliCommand(value = "hub schema list relationshipLabels", help = "list all of the relationship labels for the model")
    public String listRelationshipLabels(@CliOption(key = {"m", "model"},
                                             mandatory = true,
                                             help = "model") String model,
                                         @CliOption(key = {"s", "sourceEntityType"},
                                             help = "type of the source entity") String sourceEntityType,
                                         @CliOption(key = {"t", "targetEntityType"},
                                             help = "type of the target entity") String targetEntityType,
                                         @CliOption(key = {"c", "showConnections"},
                                             specifiedDefaultValue = "true",
                                             help = "whether to show source and target entity types") String showConnections
    )
    {
        try
        {
            RESTConnection connection = context.getConnection();
            // Model is trimmed and put into the path unencoded, as in the other list commands.
            String url = HUB_SERVICE_URL + "/edges/list/" + model.trim();

            // Add params

            String params = "";
            // The query is built without a leading '?' so the separator can be added only when at
            // least one filter exists.
            if (null != sourceEntityType)
            {
                params += "sourceEntityType=" + URLEncoder.encode(sourceEntityType, "UTF-8");
            }
            if (null != targetEntityType)
            {
                // '&' is needed only when sourceEntityType came first; for example -t City alone
                // gives "?targetEntityType=City", both give
                // "?sourceEntityType=A&targetEntityType=B".
                if (params.length() > 0)
                {
                    params += "&";
                }
                params += "targetEntityType=" + URLEncoder.encode(targetEntityType, "UTF-8");
            }
            // With no filters the URL stays bare, with no dangling '?'.
            if (params.length() > 0)
            {
                url += "?" + params;
            }

            String results = connection.get(url, MediaType.APPLICATION_JSON_TYPE);

            JSONObject response = new JSONObject(results);
            if (response.getBoolean(SUCCESS_RESPONSE))
            {

                // "result" is expected to be an array of label objects.
                JSONArray ja = response.getJSONArray(RESULT_RESPONSE);
                if (ja.length() == 0)
                {
                    return "No results";
                }

                // Convert array of JSON objects into a table for display...
                return getRelationshipLabelTable(ja, showConnections);

            }
            else
            {
                // Refusal text from the service under "Error".
                return "Error: " + response.getString(ERROR_RESPONSE);
            }

        }
        catch (Throwable e)
        {
            // Logs the failure and gives the shell null.
            logger.debug("Exception getting list of relationship labels", e);
            errLogger.severe("Exception getting list of relationship labels: " + e.getMessage());
            return null;
        }
    }

    /**
     * Lists entity properties with their counts, data types and index types, optionally for one
     * entity type or only indexed properties.
     */
    @CliCommand(value = "hub schema list entityProperties", help = "list the entity properties for the model")
    public String listEntityProperties(@CliOption(key = {"m", "model"},
                                           mandatory = true,
                                           help = "model") String model,
                                       @CliOption(key = {"e", "entityType"},
                                           help = "results filtered to specified entity type") String entityType,
                                       @CliOption(key = {"i", "indexedOnly"},
                                           specifiedDefaultValue = "true",
                                           unspecifiedDefaultValue = "false",
                                           help = "results filtered to indexed properties only") String indexedOnly
    )
    {
        try
        {
            RESTConnection connection = context.getConnection();
            // The property list endpoint takes the trimmed model in the path and the filters as
            // query parameters.
            String url = HUB_SERVICE_URL + "/nodes/properties/list/" + model.trim();

            // Add params

            String params = "";
            // entityType is sent only when -e was given, and becomes the first parameter.
            if (null != entityType)
            {
                params += "entityType=" + URLEncoder.encode(entityType, "UTF-8");
            }
            // indexedOnly defaults to "false" when -i is absent, so the shell always supplies it
            // and this branch runs on every normal call; for example -e Person gives
            // "?entityType=Person&indexedOnly=false".
            if (null != indexedOnly)
            {
                if (params.length() > 0)
                {
                    params += "&";
                }
                params += "indexedOnly=" + URLEncoder.encode(indexedOnly, "UTF-8");
            }
            // The '?' is added only once there is at least one parameter.
            if (params.length() > 0)
            {
                url += "?" + params;
            }
            String results = connection.get(url, MediaType.APPLICATION_JSON_TYPE);

            JSONObject response = new JSONObject(results);
            if (response.getBoolean(SUCCESS_RESPONSE))
            {
                // Each element becomes one row of the entity property table.
                JSONArray ja = response.getJSONArray(RESULT_RESPONSE);
                if (ja.length() == 0)
                {
                    return "No results";
                }

                // Convert array of JSON objects into a table for display...
                return getEntityPropertyTable(ja);
            }
            else
            {
                // Shows the service's failure reason.
                return "Error: " + response.getString(ERROR_RESPONSE);
            }

        }
        catch (Throwable e)
        {
            // The log text here is shared with the entity type listing, so these messages do not
            // say which list failed.
            logger.debug("Exception getting list of entity types", e);
            errLogger.severe("Exception getting list of entity types: " + e.getMessage());
            return null;
        }
    }

    /**
     * Lists relationship properties, optionally limited to one relationship label.
     */
    @CliCommand(value = "hub schema list relationshipProperties", help = "list the relationship properties for the model")
    public String listRelationshipProperties(@CliOption(key = {"m", "model"},
                                                 mandatory = true,
                                                 help = "model") String model,
                                             @CliOption(key = {"r", "relationshipLabel"},
                                                 help = "results filtered to specified relationship label") String relationshipLabel
    )
    {
        try
        {
            RESTConnection connection = context.getConnection();
            // Trimmed model in the path, unencoded like the other list endpoints.
            String url = HUB_SERVICE_URL + "/edges/properties/list/" + model.trim();

            // Add params

            if (null != relationshipLabel)
            {
                // With only one optional filter the '?' can be written directly; note that the
                // query key is relationshipLabel, not typeName as in the change commands.
                url += "?relationshipLabel=" + URLEncoder.encode(relationshipLabel, "UTF-8");
            }

            // GET returns the property array under "result".
            String results = connection.get(url, MediaType.APPLICATION_JSON_TYPE);

            JSONObject response = new JSONObject(results);
            if (response.getBoolean(SUCCESS_RESPONSE))
            {
                // Elements are rendered with name, count and type columns.
                JSONArray ja = response.getJSONArray(RESULT_RESPONSE);
                if (ja.length() == 0)
                {
                    return "No results";
                }

                // Convert array of JSON objects into a table for display...
                return getRelationshipPropertyTable(ja);
            }
            else
            {
                // Failure text from the service under "Error".
                return "Error: " + response.getString(ERROR_RESPONSE);
            }
        }
        catch (Throwable e)
        {
            // Logs with the shared list-failure text and returns null.
            logger.debug("Exception getting list of entity types", e);
            errLogger.severe("Exception getting list of entity types: " + e.getMessage());
            return null;
        }
    }

    /**
     * Builds a multi-section schema report for a model: a total count table and entity types
     * always, then either full detail with -v or just the compact relationship label list.
     */
    @CliCommand(value = "hub schema list all", help = "list all of the schema information for the model")
    public String listAllMetadata(@CliOption(key = {"m", "model"},
                                      mandatory = true,
                                      help = "model") String model,
                                  @CliOption(key = {"v", "verbose"},
                                      specifiedDefaultValue = "true",
                                      unspecifiedDefaultValue = "false",
                                      help = "verbose output") String verbose
    )
    {
        try
        {
            RESTConnection connection = context.getConnection();
            // The "all" endpoint returns one object holding every section instead of a single
            // array.
            String url = HUB_SERVICE_URL + "/all/list/" + model.trim();

            // verbose defaults to "false", so the shell always supplies it and the query always
            // carries "?verbose=true" or "?verbose=false".
            if (null != verbose)
            {
                url += "?verbose=" + URLEncoder.encode(verbose, "UTF-8");
            }
            String results = connection.get(url, MediaType.APPLICATION_JSON_TYPE);

            JSONObject response = new JSONObject(results);
            if (response.getBoolean(SUCCESS_RESPONSE))
            {
                // Unlike the other listings, "result" here is a JSON object whose keys are the
                // report's sections.
                JSONObject jo = response.getJSONObject(RESULT_RESPONSE);
                // length counts the object's keys, so only a reply with no keys at all is treated
                // as empty.
                if (jo.length() == 0)
                {
                    return "No results";
                }

                // Put the counts on a separate table...
                JSONArray ja = new JSONArray();
                JSONObject entities = new JSONObject();
                entities.put("type", "Entities");
                // getLong throws when entityCount or relationshipCount is missing, so the whole
                // report fails and the command returns null.
                entities.put("count", jo.getLong("entityCount"));
                ja.put(entities);
                JSONObject relationships = new JSONObject();
                relationships.put("type", "Relationships");
                relationships.put("count", jo.getLong("relationshipCount"));
                ja.put(relationships);
                ASCIITableGenerator tableGenerator = new ASCIITableGenerator();
                tableGenerator.addHeader("Type", "type");
                tableGenerator.addHeader("Total Count", "count");

                // Sections are appended in a fixed order; each helper returns "No results" for an
                // empty array, so a section's heading still appears with that line under it.
                StringBuilder sb = new StringBuilder("Name: " + model + "\n");
                sb.append(tableGenerator.generateTable(ja));
                sb.append("\nEntity Types: \n");
                JSONArray entityTypes = jo.getJSONArray("entityTypes");
                // Entity types are shown in both modes.
                sb.append(getEntityTypeTable(entityTypes));

                // Only show entity properties for verbose...

                if (verbose != null && verbose.equalsIgnoreCase("true"))
                {
                    sb.append("\nEntity Properties: \n");
                    JSONArray entityProperties = jo.getJSONArray("entityProperties");
                    sb.append(getEntityPropertyTable(entityProperties));
                }

                // Same test as above; in verbose mode the labels are shown with their source and
                // target types, followed by relationship properties and indexed properties.
                if (verbose != null && verbose.equalsIgnoreCase("true"))
                {
                    sb.append("\nRelationship Labels: \n");
                    JSONArray relationshipLabels = jo.getJSONArray("relationshipLabels");
                    // Passing "true" forces the connection view, so each label object in this
                    // reply must carry "nodesTypes".
                    sb.append(getRelationshipLabelTable(relationshipLabels, "true"));

                    sb.append("\nRelationship Properties: \n");
                    JSONArray relationshipProperties = jo.getJSONArray("relationshipProperties");
                    sb.append(getRelationshipPropertyTable(relationshipProperties));

                    sb.append("\nIndexed Properties: \n");
                    JSONArray indexedProperties = jo.getJSONArray("indexedProperties");
                    // Indexed properties reuse the entity property layout, so their elements need
                    // the same four keys.
                    sb.append(getEntityPropertyTable(indexedProperties));
                }
                else
                {
                    sb.append("\nRelationship Labels: \n");
                    JSONArray relationshipLabels = jo.getJSONArray("relationshipLabels");
                    // Non-verbose mode shows only label and count, and the remaining sections are
                    // not read from the reply.
                    sb.append(getRelationshipLabelTable(relationshipLabels, "false"));
                }
                return sb.toString();
            }
            else
            {
                // Failure text from the service under "Error".
                return "Error: " + response.getString(ERROR_RESPONSE);
            }
        }
        catch (Throwable e)
        {
            // Logs with the shared list-failure text and returns null.
            logger.debug("Exception getting list of entity types", e);
            errLogger.severe("Exception getting list of entity types: " + e.getMessage());
            return null;
        }
    }

    /**
     * Polls the job status endpoint with the job id from the submission reply until the job is
     * neither RUNNING nor PENDING, then returns callSpecificMessage plus the final state name and
     * its Description message; returns null if any request, parse or sleep fails.
     */
    private String getResponseStringForWait(String callSpecificMessage, JSONObject jsonObject)
    {
        String respMessage;
        try
        {
            // Starts empty; it is replaced only once a terminal status has been read.
            respMessage = "";
            boolean complete = false;
            while (!complete)
            {
                // A fresh connection is fetched on every poll, and the job id is taken from
                // "result" and appended to the status path; for example id 42 gives
                // "/managers/DataHubConfiguration/jobs/status/42".
                String result = context.getConnection().get(HUB_JOB_STATUS_SERVICE_CALL.concat(jsonObject.get("result").toString()), MediaType.APPLICATION_JSON_TYPE);
                JSONObject resultsJSON = new JSONObject(result);
                // The status payload sits under "result"; it is serialized back to text so Jackson
                // can bind it to GraphJobStatus.
                JSONObject resultResp = resultsJSON.getJSONObject("result");
                GraphJobStatus jobResult = mapper.readValue(resultResp.toString(), GraphJobStatus.class);
                // States are compared by enum name, so any state other than these two, success or
                // otherwise, ends the loop and is reported as is.
                if (jobResult.status.name().equals("RUNNING") || jobResult.status.name().equals("PENDING"))
                {
                    // Waits 5 seconds before the next poll; interruption throws
                    // InterruptedException, which the catch below handles.
                    Thread.sleep(THREAD_SLEEP_FOR_JOB_STATUS);
                }
                else
                {
                    // For a job whose state name is S and Description text D this gives "<prefix>S
                    // Messages={Description= D}."; a missing Description entry shows as null in
                    // the text.
                    respMessage = callSpecificMessage + jobResult.status.name() + " Messages={Description= " + jobResult.messages.get("Description") + "}.";
                    // Ends the loop after the first terminal status.
                    complete = true;
                }
            }
            // Only reached after a terminal status, so the message is never empty here.
            return respMessage;

        }
        catch (Throwable e)
        {
            // Interrupting during the sleep clears the thread's interrupt flag, so it is set again
            // for code further up the call stack.
            if (e instanceof InterruptedException)
            {
                Thread.currentThread().interrupt();
            }
            logger.debug("Exception getting job status for job: ", e);
            // opt is used instead of get so the log line can still be built when the reply has no
            // "result" key.
            errLogger.severe("Exception getting job status for job: " + jsonObject.opt("result") + ": " + e.getMessage());
        }
        // Reached only through the catch; the calling command passes this null back to the shell.
        return null;
    }
}
