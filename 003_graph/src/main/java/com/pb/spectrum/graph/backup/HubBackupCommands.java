package com.pb.spectrum.graph.backup;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.api.cli.ASCIITableGenerator;
import com.pb.spectrum.api.cli.CliContext;
import com.pb.spectrum.api.cli.CliException;
import com.pb.spectrum.api.cli.RESTConnection;
import com.pb.spectrum.graph.model.HubModelCommands;
import com.pb.spectrum.hub.graph.job.GraphJobStatus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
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
 * Backup and restore commands for Spectrum backup CLI commands. Backup and
 * restore run as asynchronous jobs on the server; the commands poll the job
 * status until the job is no longer running or pending.
 */
@Component
public class HubBackupCommands implements CommandMarker {
 
	private static final org.slf4j.Logger logger = LoggerFactory.getLogger(HubBackupCommands.class);
  
	public static final String RUNNING = "RUNNING";
	public static final String PENDING = "PENDING";
	
	private final Logger errLogger = Logger.getLogger(getClass().getName());
		  
	private final String SUCCESS_RESPONSE="success";
	private final String RESULT_RESPONSE="result";
	private final String ERROR_RESPONSE="Error";
	
	private static final String HUB_JOB_STATUS_SERVICE_CALL = "/managers/DataHubConfiguration/jobs/status/";
	public static final long THREAD_SLEEP_FOR_JOB_STATUS = 5 * 1000L;
	
	/**
	 * Connection handler
	 */
	private RESTConnection connection;
	
	private final ObjectMapper mapper = new ObjectMapper();
	/**
	 * Hub service url for CLI commands management
	 */
	private final static String HUB_SERVICE_URL = "/managers/DataHubConfiguration";
	  
	/**
	 * CLI context. Contains all needed setup.
	 */	
	private CliContext context;

	
	/**
	 * The connection is taken from the context at injection time, so the context must be set
	 * before any command runs.
	 */
	@Autowired
	public void setContext(CliContext context) {
		this.context=context;
		connection=this.context.getConnection();
	}
	
	
	/**
	 * CLI command for listing Hub model available backups
	 * 
	 * Matches user entries like "hub backup list -p=absoluteOrRelativePath"
	 * 
	 * @param path the path from which to get models list, sent as query parameter
	 * 
	 * @return A table where each row is a model containing model name and the
	 *         status of the backup (ie if there are hashcode inconsistencies 
	 *         reported)
	 */
	@CliCommand(value = "hub backup list", help = "list hub model backups")
	public String listBackupModels(
			@CliOption(key = { "p", "path" },
			specifiedDefaultValue="",
			unspecifiedDefaultValue="",
			help = "The directory where backups have been written to. Default (\"\") for the default backup folder") String path) {
	
		String backupUrl = HUB_SERVICE_URL+"/streams/graphs/backups"; 

		try {
			// Same blank-path rule as the other commands: whitespace-only input means the default
			// folder.
			if (!"".equals(path.trim()))
				backupUrl += "?path=" + URLEncoder.encode(path, "UTF-8");

			String modelsJSONStr = connection.get(backupUrl, MediaType.APPLICATION_JSON_TYPE);
			JSONObject jsonObject=new JSONObject(modelsJSONStr);
			
			return getBackupConsistencyTable(jsonObject);
		} catch (Throwable e) {
			logger.debug("Exception getting list of models", e);	
			errLogger.severe("Exception getting list of models: " + e.getMessage());
			return null;
		}
	}

	
	/**
	 * CLI command for backing up a particular Hub model. Requires a model name
	 * and an indication whether to perform full backup or incremental since
	 * last full backup
	 * 
	 * Matches user entries like "hub backup model -m=abcd -f=true -p=absoluteOrRelativePath"
	 * 
	 * @param model model name
	 * @param fullBackup boolean variable indicating whether user wants to 
	 * perform full backup or incremental since last full backup
	 * @param path where to perform the backup, sent as query parameter
	 * @return A message indicating the result of the operation.
	 */
    @CliCommand(value = "hub backup model", help = "backup hub model")
    public String backupModel(
    		@CliOption(key = { "m", "model" }, mandatory = true, help = "name of the model") String model,
    		@CliOption(key = { "f", "fullBackup" },
                specifiedDefaultValue="true",
                unspecifiedDefaultValue="true", help = "Perform a full (initial) backup if true or an incremental to an existing backup if false") String fullBackup,
            @CliOption(key = { "p", "path" },
                specifiedDefaultValue="",
                unspecifiedDefaultValue="",
                help = "Target path for backup. Must be empty for full backup and must contain a full backup if incremental. Directory must have 'model.' prefix to be recognized by Spectrum. Default (\"\") to write to default backup folder") String path ) {
    	boolean successResponse = false;
    	boolean isConsistent = true;
    	
		try {
			String backupJSONResponse = submitBackupRequest(model, fullBackup, path);
			JSONObject backupJSONResponseJSON = new JSONObject(backupJSONResponse);

			String jobId = backupJSONResponseJSON.getString("jobId");
			GraphJobStatus backupStatus = getJobStatus(jobId);
			// Only COMPLETED counts as success. The consistency check runs only after completion,
			// because it reads hashes saved by the finished backup.
			if (backupStatus.status.name().equals(GraphJobStatus.Status.COMPLETED.name())) {
				successResponse = true;

				String isBackupConsistent = checkBackupConsistency(model, path);

				// checkBackupConsistency returns "true" or "false" produced by Boolean.toString,
				// so an exact string comparison covers both outcomes.
				if (isBackupConsistent.equals("false"))
					isConsistent = false;
			}
		
			if (successResponse) {
				return "Model " + model + " backed up" +
					(isConsistent ? "." : " but inconsistencies were found. Check the inconsistency report under the models backup folder for more details.");
			} else {
				// The submit response is checked for an "Error" key first, and the job's "Failed
				// Reason" message is used only when that key is absent.
				if (backupJSONResponseJSON.has(ERROR_RESPONSE) && backupJSONResponseJSON.getString(ERROR_RESPONSE) != null) {
					return "Error: " + backupJSONResponseJSON.getString(ERROR_RESPONSE);
				}
				
				// If the job status has no "Failed Reason" entry, the returned text reads "Error:
				// null".
				return "Error: " + backupStatus.messages.get("Failed Reason");
			}
		} catch (Throwable e) {
			logger.debug("Exception backing up model " + model, e);
			errLogger.severe("Exception backing up model " + model + ": " + e.getMessage());
			return null;
		}
	}
	
    /**
	 * CLI command for restoring a particular Hub model. Requires a model name
	 * and an indication whether an existing model may be deleted before
	 * restoring
	 * 
	 * Matches user entries like "hub backup restore -m=abcd -d=true -p=absoluteOrRelativePath"
	 * 
	 * @param model Model name
	 * @param deleteIfExists "true" to allow restoring on top of an existing
	 * model (deleting it first)
	 * @param path where to perform the restore, sent as query parameter
	 * @return a String with the result of the operation
	 */
	@CliCommand(value = "hub backup restore", help = "restore from hub model backup")
	public String restoreModel(
			@CliOption(key = { "m", "model" }, mandatory = true, help = "name of the model") String model,
			@CliOption(key = { "d", "deleteIfExists" },
	    		specifiedDefaultValue="true",
	    		unspecifiedDefaultValue="true", help = "Whether to allow restoring on top of an existing model (automatically deleting it first)") String deleteIfExists,
			@CliOption(key = { "p", "path" },
        		specifiedDefaultValue="",
        		unspecifiedDefaultValue="",
        		help = "The path of the backup. Directory must have 'model.' prefix to be recognized by Spectrum. Default (\"\") to restore from default backup folder") String path ) {
		   
		boolean successResponse = false;
	        
		try {
			// The model name and the path parameter go through URLEncoder; deleteIfExists is
			// concatenated into the URL as given.
			String restoreUrl = HUB_SERVICE_URL+"/streams/graphs/backup/restore/" + URLEncoder.encode(model, "UTF-8") + "?deleteIfExists=" + deleteIfExists; 

			// A blank or whitespace-only path adds no path parameter, which selects the server's
			// default backup folder. A non-blank path is sent untrimmed.
			if (!"".equals(path.trim()))
				restoreUrl += "&path=" + URLEncoder.encode(path, "UTF-8");
			                
	        String restoreJSONStr = connection.get(restoreUrl, MediaType.APPLICATION_JSON_TYPE);
			JSONObject restoreJSONResponse = new JSONObject(restoreJSONStr);
			
			String jobId = restoreJSONResponse.getString("jobId");
			GraphJobStatus restoreStatus = getJobStatus(jobId);
			if (restoreStatus.status.name().equals(GraphJobStatus.Status.COMPLETED.name()))
				successResponse = true;
			
			if (successResponse) {
				return "Model "+ model + " restored";
			} else {
				if (restoreJSONResponse.has(ERROR_RESPONSE) && restoreJSONResponse.getString(ERROR_RESPONSE) != null) {
					return "Error: " + restoreJSONResponse.getString(ERROR_RESPONSE);
				}
				
				return "Error: " + restoreStatus.messages.get("Failed Reason");
			}
		} catch (Throwable e) {
			logger.debug("Exception restoring back up of model " + model, e);	
			errLogger.severe("Exception restoring back up of model " + model + ": " + e.getMessage());
			return null;
		}
	}
    
	/**
	 * CLI command for deleting a backup of a Hub model
	 * 
	 * Matches user entries like "hub backup delete -m=abcd -p=absoluteOrRelativePath"
	 * 
	 * @param model Model name
	 * @param path the path of the backup to delete, sent as query parameter
	 * @return a String with the result of the operation 
	 */
	@CliCommand(value = "hub backup delete", help = "delete hub model backup")
	public String deleteBackupModel(
			@CliOption(key = { "m", "model" }, mandatory = true, help = "name of the model") String model,
			@CliOption(key = { "p", "path" },
	    		specifiedDefaultValue="",
	    		unspecifiedDefaultValue="",
	    		help = "The path of the backup. Directory must have 'model.' prefix to be recognized by Spectrum. Default (\"\") to restore from default backup folder") String path ) {
		   
		try {
			String deleteUrl = HUB_SERVICE_URL+"/streams/graphs/backup/" + URLEncoder.encode(model, "UTF-8"); 

			if (!"".equals(path.trim()))
				deleteUrl += "?path=" + URLEncoder.encode(path, "UTF-8");

			String deleteJSONStr = connection.delete(deleteUrl);
			JSONObject jsonObject=new JSONObject(deleteJSONStr);
			
			// The delete endpoint answers synchronously with a success flag rather than a job id,
			// so no polling takes place here.
			if (jsonObject.getBoolean(SUCCESS_RESPONSE)) {
				return jsonObject.getString(RESULT_RESPONSE);
			} else {
				// The "Error" key is read directly here. A failure response without it throws, and
				// the command returns null.
				return "Error: " + jsonObject.getString("Error");
			}
		} catch (Throwable e) {
			logger.debug("Exception deleting backed up model " + model, e);	
			errLogger.severe("Exception deleting backed up model " + model + ": " + e.getMessage());
			return null;
		}
	}
	
	/**
	 * CLI command for backing up all Hub models. Requires an indication whether
	 * to perform full backup or incremental since last full backup
	 * 
	 * Matches user entries like "hub backup all -f=true -p=absoluteOrRelativePath"
	 * 
	 * @param fullBackup boolean variable indicating whether user wants to 
	 * perform full backup or incremental since last full backup
	 * @param path the directory where backups must be saved to
	 * @return A table where each row is a model containing model name and the
	 *         status of the backup (either "Successful" or "Failed" with reason)
	 */
    @CliCommand(value = "hub backup all", help = "backup all hub models")
    public String backupAllModels(
            @CliOption(key = { "f", "fullBackup" },
                specifiedDefaultValue="true",
                unspecifiedDefaultValue="true", help = "Perform a full (initial) backup if true or an incremental to an existing backup if false") String fullBackup,
            @CliOption(key = { "p", "path" },
                specifiedDefaultValue="",
                unspecifiedDefaultValue="",
                help = "The directory where backups are to be written to. Default (\"\") to backup to the default backup folder") String path ) {
    	
		String backupJSONResponse = "";
		JSONObject backupJSONResponseJSON = null;
		
		//Get List of Models
		try {
		
			// A fresh HubModelCommands is built and handed the same context, so the model list is
			// read over this command's connection.
			HubModelCommands hubModelCommands = new HubModelCommands();
			hubModelCommands.setContext(context);
			List<String> hubModelsList = hubModelCommands.getModelList();
			JSONArray resultArray = new JSONArray();
			
			// An empty model list short-circuits here before any backup request is made.
			if (hubModelsList.size() == 0)
				return "No models found to backup";
			
			for (String modelName : hubModelsList) {
				JSONObject result = new JSONObject();
				result.put("name", modelName);
				
				// For an explicit path, each model gets its own "model.<name>" subdirectory under
				// it. For example, path "/bk" and model "abc" give "/bk/model.abc". An empty path
				// is passed through unchanged so the server applies its default folder.
				String backupPath = path;
				//If path not empty add model prefix, if empty just pass the empty string to default logic
				if (!"".equals(path.trim()))
					backupPath += "/model." + modelName;
				
				// Models are backed up one at a time. Each waits for its job to finish before the
				// next is submitted, so the total time grows with the number of models.
				backupJSONResponse = submitBackupRequest(modelName, fullBackup, backupPath);
				backupJSONResponseJSON = new JSONObject(backupJSONResponse);

				String jobId = backupJSONResponseJSON.getString("jobId");
				GraphJobStatus backupStatus = getJobStatus(jobId);
				if (backupStatus.status.name().equals(GraphJobStatus.Status.COMPLETED.name())) {
					String isBackupConsistent = checkBackupConsistency(modelName, backupPath);

					if (isBackupConsistent.equals("true"))
						result.put("status", "Successful");
					else
						result.put("status", "Successful but inconsistencies found");
				} else {
					// Any exception thrown inside the loop aborts the whole command and returns
					// null, and the rows already collected are not shown. A failed job, by
					// contrast, only marks its own row.
					result.put("status", "Failed: " + backupStatus.exception);
				}
				resultArray.put(result);
			}
			
			ASCIITableGenerator tableGenerator = new ASCIITableGenerator();
			tableGenerator.addHeader("Model Name", "name");
			tableGenerator.addHeader("Status", "status");
			return tableGenerator.generateTable(resultArray);
		} catch (Throwable e) {
			logger.debug("Exception backing up all models", e);
			errLogger.severe("Exception backing up all models:" + 
					(e.getMessage() == null ? e.toString() : e.getMessage()));
			return null;
		}
	}

	private String getBackupConsistencyTable(JSONObject jsonObject)
			throws CliException {
		// Listing reports consistency only. Status values are not part of this table.
		return getBackupTable(jsonObject, true, false);
	}	
	
	/**
	 * Generate a table with a list of models and their status and consistency 
	 * 
	 * @param jsonObject JSON Object that contains the list of models 
	 * @param consistency boolean indicating whether consistency needs to be reported for model backup
	 * @param status boolean indicating whether status of backup needs to be reported for model backup
	 * @return the generated table, or "No results" if there are no models
	 * @throws CliException if the table cannot be generated
	 */
	private String getBackupTable(JSONObject jsonObject, boolean consistency, boolean status)
			throws CliException {
		// Each top-level key of the response is a model name, and its value is that model's
		// consistency flag (or its status when status is requested).
		Set<String> keys = jsonObject.keySet();
		List<String> models = new ArrayList<>(keys);
		// Sorting gives a stable, alphabetical row order, since JSONObject key order is not
		// guaranteed.
		Collections.sort(models);
		
		if (models.size() == 0)
			return "No results";
		
		JSONArray resultArray = new JSONArray();
		
		for (String model : models) {
			JSONObject obj = new JSONObject();
			obj.put("name", model);
			
			if (consistency)
				obj.put("hasInconsistency", jsonObject.getBoolean(model) ? "" : "X");
			if (status)
				obj.put("status", jsonObject.get(model));
			
			resultArray.put(obj);
		}
		
		ASCIITableGenerator tableGenerator = new ASCIITableGenerator();
		tableGenerator.addHeader("Model Name", "name");
		// Columns are added only for the flags that were set, so headers always match the fields
		// put into each row.
		if (consistency)
			tableGenerator.addHeader("Has Inconsistency", "hasInconsistency");
		if (status)
			tableGenerator.addHeader("Status", "status");
		return tableGenerator.generateTable(resultArray);
	}
	
	/**
	 * Submits the backup request via a GET REST call 
	 * 
	 * @param modelName Name of the model to back up
	 * @param fullBackup String with value "true" if performing full backup;
	 * "false" if incremental from last full backup
	 * @param path where to backup the model to, sent as query parameter
	 * @return the JSON response of the service, containing the job id
	 * @throws Throwable
	 */
	private String submitBackupRequest(String modelName, String fullBackup, String path) throws Throwable {
		// The full flag is passed as given. Any value other than "true" or "false" reaches the
		// server unchecked.
		String backupUrl = HUB_SERVICE_URL+"/streams/graphs/backup/" + URLEncoder.encode(modelName, "UTF-8") + "?full=" + fullBackup; 
		
		// The path parameter is appended with "&" because "?full=" already begins the query
		// string.
		if (!"".equals(path.trim()))
			backupUrl += "&path=" + URLEncoder.encode(path, "UTF-8");
		
		return connection.get(backupUrl, MediaType.APPLICATION_JSON_TYPE);
	}

	/**
	 * Checks whether a Hub Model backup consistent using the saved hashes
	 *
	 * @param modelName Name of the model
	 * @param path where to check model backup consistency, sent as query parameter
	 * @return "true" if the backup is consistent, "false" otherwise
	 */
	private String checkBackupConsistency(String modelName, String path) throws Throwable {
		String backupConsistencyURL = HUB_SERVICE_URL+"/streams/graphs/backup/consistency/" + URLEncoder.encode(modelName, "UTF-8"); 
		
		// The consistency check must receive the same path used for the backup, or it inspects a
		// different folder.
		if (!"".equals(path.trim()))
			backupConsistencyURL += "?path=" + URLEncoder.encode(path, "UTF-8");
		
		String consistencyJSONStr = connection.get(backupConsistencyURL, MediaType.APPLICATION_JSON_TYPE);
		JSONObject consistencyJSON = new JSONObject(consistencyJSONStr);
		// A missing "isBackupConsistent" key, or a non-boolean value, throws here, and the calling
		// command then returns null.
		return Boolean.toString(consistencyJSON.getBoolean("isBackupConsistent"));
	}
	
	
	/**
	 * Polls the Hub service for the status of the specified jobId until the
	 * job is neither running nor pending
	 *
	 * @param jobId id of the job
	 * @return a JobStatus object that indicates the status of the job last time
	 *  the service was checked
	 */
	private GraphJobStatus getJobStatus(String jobId) throws Throwable {
		// Blocks until the job leaves RUNNING and PENDING, issuing a status request every
		// THREAD_SLEEP_FOR_JOB_STATUS (5 * 1000 = 5000 ms). No attempt limit or timeout exists, so
		// a job that stays RUNNING or PENDING keeps the calling command waiting.
		do {
			String result = connection.get(HUB_JOB_STATUS_SERVICE_CALL.concat(jobId), MediaType.APPLICATION_JSON_TYPE);
			// The status payload sits under the "result" key. Jackson maps only that nested object
			// onto GraphJobStatus, so the wrapper is not part of the bound type.
			JSONObject resultResp = new JSONObject(result).getJSONObject("result");
		
			GraphJobStatus jobResult = mapper.readValue(resultResp.toString(), GraphJobStatus.class);
			
			// Compares by enum name against the RUNNING and PENDING constants. Any other status,
			// including failures, ends the loop and is returned to the caller for interpretation.
			if (jobResult.status.name().equals(RUNNING) || jobResult.status.name().equals(PENDING)) {
				Thread.sleep(THREAD_SLEEP_FOR_JOB_STATUS);
			} else {
				return jobResult;
			}
		} while(true);
	}	
}
