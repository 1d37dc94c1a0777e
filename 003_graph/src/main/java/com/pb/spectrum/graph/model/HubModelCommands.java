/*
 * Spring Shell commands that manage Hub graph models through the server's REST API: listing,
 * copying, clearing, deleting, reindexing, creating security entities, and exporting or importing
 * model metadata. Every command gets a RESTConnection from the injected CliContext when it is
 * invoked and sends one or two requests. Most replies are JSON objects with a boolean success flag
 * plus either a result or an Error string, which the command turns into the text the shell prints.
 * A Throwable inside a command is logged twice, once with the stack trace and once as a severe
 * message, and the command then returns null. Export and import can go through a file the server
 * reads or writes, which is the deprecated option, or through a file beside the CLI.
 */
package com.pb.spectrum.graph.model;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.api.cli.ASCIITableGenerator;
import com.pb.spectrum.api.cli.CliContext;
import com.pb.spectrum.api.cli.RESTConnection;
import com.pb.spectrum.edv.dvcore.api.model.logical.Attribute;
import com.pb.spectrum.edv.dvcore.api.model.logical.Entity;
import com.pb.spectrum.edv.dvcore.api.model.logical.Link;
import com.pb.spectrum.edv.dvcore.api.model.logical.LogicalModel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.ws.rs.core.MediaType;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.shell.core.CommandMarker;
import org.springframework.shell.core.annotation.CliCommand;
import org.springframework.shell.core.annotation.CliOption;
import org.springframework.stereotype.Component;

@Component
public class HubModelCommands implements CommandMarker {

    /**
     * Receives the full stack trace of a failure, at debug level in most commands and at error
     * level in reindex. errLogger below records only the exception message, at severe level.
     */
    private static final org.slf4j.Logger logger = LoggerFactory.getLogger(HubModelCommands.class);

    /**
     * Java util logging is used next to slf4j, so each command failure produces one short severe
     * line in addition to the detailed slf4j entry.
     */
    private final java.util.logging.Logger errLogger = java.util.logging.Logger.getLogger(getClass().getName());

    /**
     * Keys of the server's JSON reply: a boolean under "success", the output text under "result",
     * and the failure text under the capitalised "Error". getBoolean or getString throws if a key
     * is absent, and the command's catch then turns that into a null return.
     */
    private final String SUCCESS_RESPONSE = "success";
    private final String RESULT_RESPONSE = "result";
    private final String ERROR_RESPONSE = "Error";

    static final String UTF8_BOM = "\uFEFF";
    
    /**
     * Prefix of every Hub endpoint used here; paths such as /streams/graphs/clear/<model> are
     * appended to it.
     */
    private static final String HUB_SERVICE_URL = "/managers/DataHubConfiguration";

	/**
	 * Only importLogicalModel uses this prefix, to fetch a logical model resource before sending
	 * it to the Hub service.
	 */
	private static final String METADATA_RESOURCE_IMPORT_URL = "/managers/metadatainsightsConfiguration/configuration/resource/";

    /**
     * Injected by Spring through setContext before any command runs. Commands ask it for the
     * RESTConnection on each call rather than keeping one in a field.
     */
    private CliContext context;
    
    @Autowired
    public void setContext(CliContext context) {
        this.context = context;
    }


    /**
     * The copy flags are plain strings placed unchanged in the query, so the server receives a
     * value such as "yes" exactly as it was typed.
     */
    @CliCommand( value = "hub schema export", help = "export metadata, monitors and queries")
    public String exportMetadata(
    		@CliOption( key = {"m", "model"}, mandatory = true, help = "model" ) final String model,
            @CliOption( key = { "p", "path" }, mandatory=false, specifiedDefaultValue="", unspecifiedDefaultValue="", help = "DEPRECATED: output file path relative to server") final String serverPath,
    		@CliOption( key = { "f", "file" }, mandatory=false, specifiedDefaultValue="", unspecifiedDefaultValue="", help = "output file path relative to CLI") final String localPath,
    		@CliOption( key = {"cm", "copymonitors"}, specifiedDefaultValue="true", unspecifiedDefaultValue="true", help = "whether to copy monitors" ) final String copymonitors,
    		@CliOption( key = {"cq", "copyqueries"}, specifiedDefaultValue="true", unspecifiedDefaultValue="true", help = "whether to copy queries" ) final String copyqueries,
    		@CliOption( key = {"ct", "copythemes"}, specifiedDefaultValue="true", unspecifiedDefaultValue="true", help = "whether to copy themes" ) final String copythemes)
    {
		try
    	{
			RESTConnection connection = context.getConnection();
			
            String deprecationMsg = "";
			JSONObject jsonObject;
			// A non-blank server path selects the deprecated branch: the server writes the file
			// itself and the path is URL-encoded into the query. The warning is prepended to the
			// message only when the export succeeds.
			if (!"".equals(serverPath.trim())) {
                deprecationMsg = "WARNING: The path option (--p) has been deprecated. Please migrate to the file option (--f)." + System.lineSeparator();
                String json = connection.get(HUB_SERVICE_URL + "/streams/graphs/exportMetadata/path/" + model + "?copyMonitors=" + copymonitors + "&copyQueries=" + copyqueries
                        + "&copyThemes=" + copythemes + "&path=" + URLEncoder.encode(serverPath,"UTF-8") , MediaType.APPLICATION_JSON_TYPE);
                jsonObject = new JSONObject(json);
                
            } else {
				// get the JSON string and write it to a local file
                String json = connection.get(HUB_SERVICE_URL + "/streams/graphs/exportMetadata/json/" + model + "?copyMonitors=" + copymonitors + "&copyQueries=" + copyqueries
                        + "&copyThemes=" + copythemes, MediaType.APPLICATION_JSON_TYPE);
				// The local branch gets the metadata in the reply's result field, and that text is
				// what gets written to disk.
				jsonObject = new JSONObject(json);

				// The file is written only on success. On failure the shared check below reports
				// the Error text and no file is created.
				if (jsonObject.getBoolean(SUCCESS_RESPONSE)) {

					// Target resolution: a blank -f writes ./<model>.json, and an existing
					// directory gets <model>.json inside it; any other path is used as the file
					// name. For example, model g1 with -f exports, where exports is a directory,
					// writes exports/g1.json.
					File file = new File(localPath);
					if ("".equals(localPath.trim())) { // no file name given so write to local directory
						file = new File("." + File.separator + model + ".json");
					} else {
                        if (file.exists() && file.isDirectory()) {
							// filename not specified (ends in folder) so set to model name under folder
							file = new File(localPath + File.separator + model + ".json");
                        }
                    }

					// write as UTF-8; the file is closed on every way out
                    try (BufferedWriter bWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8.name()))) {
						// The default name ./<model>.json is the same one import reads when no
						// file is given.
						bWriter.write(jsonObject.getString(RESULT_RESPONSE));
					}
				}
            }
            // Checked again for both branches, so the server-path reply and the local reply report
            // success or Error the same way.
            if (jsonObject.getBoolean(SUCCESS_RESPONSE)) {
                return deprecationMsg + "Model metadata for " + model + " exported";
            } else {
                return "Error: " + jsonObject.getString(ERROR_RESPONSE);
            }

    	} catch (Throwable e) {
            logger.debug("Exception exporting metadata", e);
            errLogger.severe("Exception exporting metadata: " + e.getMessage());
    	}
        // Reached only after a Throwable has been logged; the shell then receives null instead of
        // a message.
        return null;
    }

    
    /**
     * Imports metadata into the target model, either from a file the server reads (deprecated) or
     * from a local file whose contents are posted as the request body.
     */
    @CliCommand( value = "hub schema import", help = "import metadata, monitors and queries")
    public String importMetadata(
    		@CliOption( key = {"m", "model"}, mandatory = true, help = "new target model" ) final String model,
    		@CliOption( key = { "p", "path" }, mandatory=false, specifiedDefaultValue="", unspecifiedDefaultValue="",  help = "DEPRECATED: input metadata file path relative to server") final String serverPath,
			@CliOption(key = {"f", "file"}, mandatory = false, specifiedDefaultValue = "", unspecifiedDefaultValue = "", help = "input metadata file path relative to CLI") final String localPath)
    {
		try
        {
			RESTConnection connection = context.getConnection();
			
			String json;
            String deprecationMsg = "";
            // Unlike export, this test does not trim the path, so a path made only of spaces still
            // takes the server branch.
            if (!serverPath.equals(""))
            {
                deprecationMsg = "WARNING: The path option (--p) has been deprecated. Please migrate to the file option (--f)." + System.lineSeparator();
                json = connection.get(HUB_SERVICE_URL + "/streams/graphs/importMetadata/path/" + model + "?path=" + URLEncoder.encode(serverPath,"UTF-8"), MediaType.APPLICATION_JSON_TYPE);
			} else {
				// Same resolution rules as export: blank means ./<model>.json, an existing
				// directory gets <model>.json appended, and anything else is taken as the file.
				File file = new File(localPath);
				if ("".equals(localPath.trim())) {

					file = new File("." + File.separator + model + ".json");
				} else {
					if (file.exists() && file.isDirectory()) {
						file = new File(localPath + File.separator + model + ".json");
					}

				}
				// A missing file is reported as an error message rather than an exception, and
				// nothing is sent to the server.
				if (!file.exists()) {
					return "Error: File " + file.getPath() + " not found.";
				}
                
				// read file into string
				String contents = FileUtils.readFileToString(file, StandardCharsets.UTF_8.name());


				// Parsing before posting rejects contents that are not a JSON object without
				// contacting the server. The JSONException is caught below and the command returns
				// null.
				JSONObject metadataObj = new JSONObject(contents);
				// The body is the re-serialised object, sent as text/json in UTF-8.
				json = connection.post(HUB_SERVICE_URL + "/streams/graphs/importMetadata/json/" + model, metadataObj.toString(), new MediaType("text", "json", "UTF-8"), MediaType.APPLICATION_JSON_TYPE);
					

			}
            // Both branches end here, so the server-path reply and the posted-file reply are read
            // the same way.
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getBoolean(SUCCESS_RESPONSE))
            {
                    return  deprecationMsg + jsonObject.getString(RESULT_RESPONSE);
            }
            else
            {
                    return "Error: " + jsonObject.getString(ERROR_RESPONSE);
            }
        }
        catch(Throwable e)
        {
            logger.debug("Exception importing metadata", e);
            errLogger.severe("Exception importing metadata: " + e.getMessage());
        }

        return null;
    }



	/**
	 * Copies a logical model from the metadata configuration service into a Hub model with two
	 * requests. The first fetches the resource, and the second posts the JSON embedded in it to
	 * the Hub import endpoint.
	 */
	@CliCommand(value = "hub schema importLogicalModel", help = "import logical model into Hub")
	public String importLogicalModel(
			@CliOption(key = {"m", "model"}, mandatory = true, help = "new target model") final String model,
			@CliOption(key = {"n", "logicalModelName"}, mandatory = true, help = "Name of the Logical Model to import") final String logicalModelName) {
		try {
			RESTConnection connection = context.getConnection();
			ObjectMapper mapper = new ObjectMapper();
			// The boolean false is concatenated into the path, giving
			// .../export/logicalModel/<name>/false/. Jackson then maps the reply onto
			// MetaDataResource.
			String response = connection.get(METADATA_RESOURCE_IMPORT_URL + "export/logicalModel" + "/" +
					logicalModelName + "/"  + false + "/", MediaType.APPLICATION_JSON_TYPE);
			MetaDataResource logicalModelResource = mapper.readValue(response, MetaDataResource.class);
			// The logical model arrives as a JSON string inside the resource and is posted
			// unchanged. A missing resource throws NullPointerException, which the catch turns
			// into a null return.
			String metadataJSON = logicalModelResource.getResource().getResourceContentAsJSON();

			String json = connection.post(HUB_SERVICE_URL + "/schema/graphs/metadata/logicalModel/import/" + model, metadataJSON,
					new MediaType("application", "json", "UTF-8"), MediaType.APPLICATION_JSON_TYPE);

			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.getBoolean(SUCCESS_RESPONSE)) {
				return jsonObject.getString(RESULT_RESPONSE);
			} else {
				return "Error: " + jsonObject.getString(ERROR_RESPONSE);
			}
		} catch (Throwable e) {
			logger.debug("Exception importing metadata", e);
			errLogger.severe("Exception importing metadata: " + e.getMessage());
		}

		return null;
	}



	/**
	 * Converts the logical model held in a resource into graph metadata JSON. Each entity becomes
	 * a node type, each link an edge label, and each distinct attribute name a node or edge
	 * property, with every count set to 0. A property name may appear again across entities, or
	 * across links, only with the same type; otherwise an Exception is thrown.
	 */
	private String getMetadataJSON(MetaDataResource dataVirtualizationResource) throws Exception {
		// Name-to-type maps that keep one type per property name. Node and edge names are tracked
		// separately, so an entity attribute and a link attribute may share a name with different
		// types.
		Map<String, String> nodePropertyTypes = new HashMap<>();
		Map<String, String> edgePropertyTypes = new HashMap<>();

		JSONObject metadataObj = new JSONObject();
		JSONObject metadata = new JSONObject();
		metadataObj.put("metadata", metadata);
		JSONArray edgeProperties = new JSONArray();
		JSONArray edgeLabels = new JSONArray();
		JSONArray nodeTypes = new JSONArray();
		JSONArray nodeProperties = new JSONArray();
		metadata.put("edgeProperties", edgeProperties);
		metadata.put("edgeLabels", edgeLabels);
		metadata.put("nodeTypes", nodeTypes);
		metadata.put("nodeProperties", nodeProperties);
		// Counts start at zero because only the schema is built here, not any data.
		metadata.put("edgeCount", 0);
		metadata.put("nodeCount", 0);

		String logicalModelJSON = dataVirtualizationResource.getResource().getResourceContentAsJSON();

		ObjectMapper mapper = new ObjectMapper();
		LogicalModel logicalModel = mapper.readValue(logicalModelJSON, LogicalModel.class);

		for (Entity entity : logicalModel.getEntities()) {

			JSONObject nodeType = new JSONObject();
			nodeTypes.put(nodeType);
			nodeType.put("type", entity.getName());

			JSONArray properties = new JSONArray();
			nodeType.put("properties", properties);

			for (Attribute attribute : entity.getAttributes()) {
				String name = attribute.getName();
				String type = attribute.getType();

				// Example: Person.age of type integer followed by Company.age of type integer adds
				// one nodeProperty age of type int, and both node types list age. If Company.age
				// were of type string, an Exception would be thrown instead.
				if (nodePropertyTypes.keySet().contains(name)) {
					if (!nodePropertyTypes.get(name).equals(type)) {
						throw new Exception("Node property " + name + " cannot be defined as type" + type + "as it has already been defined as type" + nodePropertyTypes.get(name));
					}
				} else {
					nodePropertyTypes.put(name, type);

					JSONObject nodeProperty = new JSONObject();
					nodeProperties.put(nodeProperty);
					nodeProperty.put("name", name);
					nodeProperty.put("type", convertType(type));

					nodeProperty.put("indexType", "NONE");
					nodeProperty.put("count", 0);
				}
				// Added for every attribute, repeats included, so each node type lists all of its
				// own attributes even when the global property already exists.
				JSONObject property = new JSONObject();
				properties.put(property);
				property.put("name", name);
				property.put("count", 0);
			}
		}
		// No deduplication by name: two links with the same name produce two separate edge-label
		// entries.
		for (Link link : logicalModel.getLinks()) {

			JSONObject edgeLabel = new JSONObject();
			edgeLabels.put(edgeLabel);
			edgeLabel.put("label", link.getName());

			JSONArray edgeNodeTypes = new JSONArray();
			// Each label gets exactly one fromType/toType pair, taken from the link's source and
			// target entity names.
			edgeLabel.put("nodesTypes", edgeNodeTypes);
			JSONObject edgeNodeType = new JSONObject();
			edgeNodeTypes.put(edgeNodeType);
			edgeNodeType.put("fromType", link.getSourceEntity().getName());
			edgeNodeType.put("toType", link.getTargetEntity().getName());
			edgeNodeType.put("count", 0);

			JSONArray properties = new JSONArray();
			edgeLabel.put("properties", properties);

			for (Attribute attribute : link.getAttributes()) {
				String name = attribute.getName();
				String type = attribute.getType();

				// Same one-type-per-name rule as for node properties, applied across all links.
				if (edgePropertyTypes.keySet().contains(name)) {
					if (!edgePropertyTypes.get(name).equals(type))
						throw new Exception("Edge property " + name + " cannot be defined as type" + type + "as it has already been defined as type" + edgePropertyTypes.get(name));
				} else {
					edgePropertyTypes.put(name, type);

					JSONObject edgeProperty = new JSONObject();
					edgeProperties.put(edgeProperty);
					edgeProperty.put("name", name);
					edgeProperty.put("type", convertType(type));
					// A null value leaves indexType out of edge properties, while node properties use
					// "NONE".
					edgeProperty.put("indexType", (String) null);
					edgeProperty.put("count", 0);
				}
				JSONObject property = new JSONObject();
				properties.put(property);
				property.put("name", name);
				property.put("count", 0);
			}
		}
		// The two maps only exist for the duration of this call, so type consistency is checked
		// within one logical model and not against any existing Hub model.
		return metadataObj.toString();

	}

	/**
	 * Maps the logical type integer to int and returns every other type unchanged. A null type
	 * throws NullPointerException from the string switch.
	 */
	private String convertType(String type) {
		switch (type) {
			case "integer":
				type = "int";
				break;
		}
		return type;
	}


	/**
	 * Prints a single-column table of names, or, with -c, a table of names with edge and node
	 * counts fetched in one separate call.
	 */
	@CliCommand(value = "hub model list", help = "List all models")
    public String listModels( @CliOption( key = {"c", "counts"}, mandatory = false, help = "edge and node counts", specifiedDefaultValue="true", unspecifiedDefaultValue="false" ) final Boolean printCounts )
    {
        try
        {
            if (printCounts) {
                return listModelsWithCounts();
            } else {

                List<String> modelNames = getModelList();

                // An empty list gives a message instead of an empty table.
                if (modelNames.isEmpty()) {
                    return "No results";
                }

                ASCIITableGenerator tableGenerator = new ASCIITableGenerator();
                tableGenerator.addHeader("Model Name", "name");

                return tableGenerator.generateTable("Model Name", modelNames);

            }
        }
        catch(Throwable e)
        {
            logger.debug("Exception getting list of models", e);
            errLogger.severe("Exception getting list of models: " + e.getMessage());
        }

        return null;
    }

    /**
     * Returns the model names from the server's JSON array, in the order the server sends them; an
     * empty array gives an empty list. Any failure is rethrown wrapped in a new Throwable, and
     * listModels's catch handles it.
     */
    public List<String> getModelList() throws Throwable {

        try {
            RESTConnection connection = context.getConnection();
            List<String> modelNames = new ArrayList<>();
            String modelsJSONStr = connection.get(HUB_SERVICE_URL + "/streams/graphs", MediaType.APPLICATION_JSON_TYPE);
            JSONArray jsonArray = new JSONArray(modelsJSONStr);

            if (jsonArray.length() == 0) {
                return modelNames;
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                modelNames.add(jsonArray.getString(i));
            }
            return modelNames;
        } catch (Throwable e) {
            throw new Throwable(e);
        }
    }

    /**
     * Calls the counts endpoint, which is expected to return a JSON array of objects. Each header
     * is paired with the reply field it displays: graphName, edgeCount or nodeCount. On failure it
     * logs and returns null, and listModels passes that on.
     */
    private String listModelsWithCounts() {
        try {
            RESTConnection connection = context.getConnection();
            logger.debug(HUB_SERVICE_URL + "/streams/graphs");
            String rowData = connection.get(HUB_SERVICE_URL + "/streams/graphs/counts", MediaType.APPLICATION_JSON_TYPE);
            JSONArray ja = new JSONArray(rowData);


            // An empty array gives a message instead of an empty table, matching the plain
            // listing.
            if(ja.length() == 0)
            {
                return "No results";
            }

            ASCIITableGenerator tableGenerator = new ASCIITableGenerator();
            tableGenerator.addHeader("Model Name", "graphName");
            tableGenerator.addHeader("Edge Count", "edgeCount");
            tableGenerator.addHeader("Node Count", "nodeCount");


            return tableGenerator.generateTable(ja);

        }

        catch(Throwable e)
        {
            logger.debug("Exception getting list of models", e);
            errLogger.severe("Exception getting list of models: " + e.getMessage());

        }
        return null;
    }

    /**
     * Calls the copyMetadata endpoint from model to newmodel. copyModel below sends the same three
     * flags to the copy endpoint instead.
     */
    @CliCommand( value = "hub schema copy", help = "Copy hub schema")
    public String copySchema( @CliOption( key = { "m", "model" }, mandatory = true, help = "name of the model" ) String model,
                           @CliOption( key = { "nm", "newmodel" }, mandatory = true, help = "name for the new model" ) String newmodel,
                           @CliOption( key = {"cm", "copymonitors"}, specifiedDefaultValue="true", unspecifiedDefaultValue="true", help = "whether to copy monitors" ) final String copymonitors,
                           @CliOption( key = {"cq", "copyqueries"}, specifiedDefaultValue="true", unspecifiedDefaultValue="true", help = "whether to copy queries" ) final String copyqueries,
                           @CliOption( key = {"ct", "copythemes"}, specifiedDefaultValue="true", unspecifiedDefaultValue="true", help = "whether to copy themes" ) final String copythemes)
    {

        try {
            RESTConnection connection = context.getConnection();
            String baseURL = HUB_SERVICE_URL + "/streams/graphs/copyMetadata/" + model + "/" + newmodel;

            String responseJSON = connection.get(baseURL + "?copyMonitors=" + copymonitors + "&copyQueries=" + copyqueries
                    + "&copyThemes=" + copythemes, MediaType.APPLICATION_JSON_TYPE);

            JSONObject jsonObject = new JSONObject(responseJSON);
            if (jsonObject.getBoolean(SUCCESS_RESPONSE))
            {
                return jsonObject.getString(RESULT_RESPONSE);
            }
            else
            {
                return "Error: " + jsonObject.getString(ERROR_RESPONSE);
            }
        }
        catch(Throwable e)
        {
            logger.debug("Exception copying model " + model, e);
            errLogger.severe("Exception copying model " + model + ": " + e.getMessage());
        }
        return null;
    }


    @CliCommand( value = "hub model copy", help = "Copy hub model")
    public String copyModel( @CliOption( key = { "m", "model" }, mandatory = true, help = "name of the model" ) String model,
                             @CliOption( key = { "nm", "newmodel" }, mandatory = true, help = "name for the new model" ) String newmodel,
                             @CliOption( key = {"cm", "copymonitors"}, specifiedDefaultValue="true", unspecifiedDefaultValue="true", help = "whether to copy monitors" ) final String copymonitors,
                             @CliOption( key = {"cq", "copyqueries"}, specifiedDefaultValue="true", unspecifiedDefaultValue="true", help = "whether to copy queries" ) final String copyqueries,
                             @CliOption( key = {"ct", "copythemes"}, specifiedDefaultValue="true", unspecifiedDefaultValue="true", help = "whether to copy themes" ) final String copythemes)
    {

        try {
            RESTConnection connection = context.getConnection();
            // Same request shape as copySchema; only the copy path segment differs.
            String baseURL = HUB_SERVICE_URL + "/streams/graphs/copy/" + model + "/" + newmodel;

            String responseJSON = connection.get(baseURL + "?copyMonitors=" + copymonitors + "&copyQueries=" + copyqueries
                    + "&copyThemes=" + copythemes, MediaType.APPLICATION_JSON_TYPE);

            JSONObject jsonObject = new JSONObject(responseJSON);
            if (jsonObject.getBoolean(SUCCESS_RESPONSE))
            {
                return jsonObject.getString(RESULT_RESPONSE);
            }
            else
            {
                return "Error: " + jsonObject.getString(ERROR_RESPONSE);
            }
        }
        catch(Throwable e)
        {
            logger.debug("Exception copying model " + model, e);
            errLogger.severe("Exception copying model " + model + ": " + e.getMessage());
        }

        return null;
    }


    /**
     * Clearing is a GET on the clear endpoint, and the reply is read like the other
     * success/result/Error replies.
     */
    @CliCommand( value = "hub model clear", help = "Clear hub model")
    public String clearModel( @CliOption( key = { "m", "model" }, mandatory = true, help = "name of the model" ) String model)
    {
        try
        {
            RESTConnection connection = context.getConnection();
            String modelsJSONStr = connection.get(HUB_SERVICE_URL + "/streams/graphs/clear/" + model, MediaType.APPLICATION_JSON_TYPE);
            JSONObject jsonObject = new JSONObject(modelsJSONStr);

            if(jsonObject.getBoolean(SUCCESS_RESPONSE))
            {
            	return jsonObject.getString(RESULT_RESPONSE);
            }
            else
            {
                return "Error: " + jsonObject.getString(ERROR_RESPONSE);
            }
        }
        catch(Throwable e)
        {
            logger.debug("Exception clearing model " + model, e);
            errLogger.severe("Exception clearing model " + model + ": " + e.getMessage());
        }

        return null;
    }

    @CliCommand( value = "hub model delete", help = "Delete hub model")
    public String deleteModel( @CliOption( key = { "m", "model" }, mandatory = true, help = "name of the model" ) String model)
    {
        try
        {
            RESTConnection connection = context.getConnection();

            // The only command that uses HTTP DELETE. Its reply is still parsed as a
            // success/result/Error object.
            String response = connection.delete(HUB_SERVICE_URL + "/streams/graphs/" + model);
            JSONObject jsonObject = new JSONObject(response);

            if(jsonObject.getBoolean(SUCCESS_RESPONSE))
            {
                return jsonObject.getString(RESULT_RESPONSE);
            }
            else
            {
                return "Error: " + jsonObject.getString(ERROR_RESPONSE);
            }

        }
        catch(Throwable e)
        {
            logger.debug("Exception deleting model " + model, e);
            errLogger.severe("Exception deleting model " + model + ": " + e.getMessage());
        }

        return null;
    }

    @CliCommand( value = "hub model create security", help = "Create security entities for hub model")
    public String createModelSecurityEntities( @CliOption( key = { "m", "model" }, mandatory = true, help = "name of the model" ) String model)
    {
        try
        {
            RESTConnection connection = context.getConnection();

            // Security entities are created by a GET on the createSecurity endpoint for the model.
            String response = connection.get(HUB_SERVICE_URL + "/streams/graphs/createSecurity/" + model, MediaType.APPLICATION_JSON_TYPE);
            JSONObject jsonObject = new JSONObject(response);

            if(jsonObject.getBoolean(SUCCESS_RESPONSE))
            {
                return jsonObject.getString(RESULT_RESPONSE);
            }
            else
            {
                return "Error: " + jsonObject.getString(ERROR_RESPONSE);
            }

        }
        catch(Throwable e)
        {
            logger.debug("Exception creating security entities for model " + model, e);
            errLogger.severe("Exception creating security entities for model " + model + ": " + e.getMessage());
        }

        return null;
    }

    /**
     * Reindexes one named model or all models, and shows the server's results per model as a
     * table.
     */
    @CliCommand( value = "hub model reindex", help = "Reindex one or all models")
    public String reindexModels( @CliOption( key = { "m", "model" }, specifiedDefaultValue="", unspecifiedDefaultValue="", help = "model to index" ) String model,
                                          @CliOption( key = { "a", "all" }, specifiedDefaultValue="true", unspecifiedDefaultValue="false", help = "index all models" ) String indexAll)
    {
        try {
            RESTConnection connection = context.getConnection();
            String baseURL = HUB_SERVICE_URL + "/streams/graphs/reindex";
            boolean foundModel = false;
            boolean all = false;

            try {
                // Boolean.parseBoolean gives true only for "true" ignoring case; any other text,
                // such as "yes", counts as false.
                all = Boolean.parseBoolean(indexAll);
            } catch (Exception e) {
                throw new Exception("Invalid value for \"all\". Valid values are true and false");
            }

            // A model name made only of spaces counts as no model.
            if (!model.trim().equals("")) {
                foundModel = true;
            }

            // exactly one of a model name or the all option must be given
            if (!(foundModel ^ all)) {
                // With -m g1 alone, true XOR false passes. With both -m g1 and -a, or with
                // neither, the XOR is false and this Exception is thrown, which the catch turns
                // into a null return.
                throw new Exception("Invalid options. You must specify a model or use the all option to index all.");
            }

            // The default query asks for all models; when a model is given, its trimmed name
            // replaces it.
            String qs = "all=true";
            if (foundModel) {
                qs = "model=" + model.trim();
            }

            String url = baseURL + "?" + qs;

            String responseJSON = connection.get(url, MediaType.APPLICATION_JSON_TYPE);

            // The reply is expected to be an array with one object per model; the headers below
            // are paired with its fields modelName, status, indexProvider and failureMessage.
            JSONArray ja = new JSONArray(responseJSON);

            ASCIITableGenerator tableGenerator = new ASCIITableGenerator();
            tableGenerator.addHeader("Model Name", "modelName");
            tableGenerator.addHeader("status", "status");
            tableGenerator.addHeader("index type", "indexProvider");
            tableGenerator.addHeader("failure message if applicable", "failureMessage");


            return tableGenerator.generateTable(ja);

        }

        catch(Throwable e) {
            logger.error("Exception reindexing ", e);
            errLogger.severe("Exception reindexing " + e.getMessage());

        }
        return null;
    }

}
