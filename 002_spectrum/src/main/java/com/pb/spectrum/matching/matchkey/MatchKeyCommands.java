/*
 * Spring Shell commands that list, export, import and delete match keys through REST calls under
 * /managers/CDQConfiguration/matchkeysV2. Every command gets its connection from the injected
 * CliContext, so setContext must run before any command is used. On success each command returns a
 * status string. On failure it logs a severe message and returns null. CliRESTException statuses
 * such as UNAUTHORIZED, NOT_FOUND and CONFLICT are turned into specific messages. Export writes
 * the server's JSON to a local file, and import reads a local file and sends it to the server.
 */
package com.pb.spectrum.matching.matchkey;

import com.pb.spectrum.api.cli.ASCIITableGenerator;
import com.pb.spectrum.api.cli.CliContext;
import com.pb.spectrum.api.cli.CliRESTException;
import com.pb.spectrum.api.cli.RESTConnection;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.logging.Logger;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.json.JSONArray;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.shell.core.CommandMarker;
import org.springframework.shell.core.annotation.CliCommand;
import org.springframework.shell.core.annotation.CliOption;
import org.springframework.shell.support.util.FileUtils;
import org.springframework.stereotype.Component;

/**
 * Spring Shell CLI commands for match key management
 */
@Component
public class MatchKeyCommands implements CommandMarker {
    /**
     * The logger is named after the runtime class, so all failure messages from these commands go
     * under that name.
     */
    private Logger logger = Logger.getLogger(this.getClass().getName());

    /**
     * Stays null until Spring calls setContext; a command run before that fails inside its try
     * block, and the catch-all handler logs it.
     */
    private CliContext context;

    @Autowired
    public void setContext(CliContext context) {
        this.context = context;
    }

    /**
     * List match keys
     *
     * @return CLI table of match keys
     */
    @CliCommand(value = {"matchkey list"}, help = "List all match keys")
    public String listMatchKeys() {
        try {
            RESTConnection connection = context.getConnection();
            // The response is expected to be a JSON array of match keys; if it is not, the
            // JSONArray constructor throws and the catch-all below handles it.
            String matchKeyString = connection.get("/managers/CDQConfiguration/matchkeysV2", MediaType.APPLICATION_JSON_TYPE);
            JSONArray jsonArray = new JSONArray(matchKeyString);
            // An empty array returns a plain message instead of an empty table.
            if (jsonArray.length() == 0) {
                return "No match key in repository";
            } else {
                ASCIITableGenerator tableGenerator = new ASCIITableGenerator();
                // Only one header is registered, so the table shows just the name field of each
                // match key.
                tableGenerator.addHeader("name", "name");
                return tableGenerator.generateTable(jsonArray);
            }
        } catch (Throwable e) {
            // Any failure, including a parse or connection error, is logged and the command
            // returns null instead of a message.
            logger.severe("Unable to list matchkeys : " + e.getMessage());
            return null;
        }
    }

    /**
     * Export match key
     *
     * @param matchKeyName    name of match key to export
     * @param outputDirectory output directory
     * @return status message
     */
    @CliCommand(value = {"matchkey export"}, help = "Export match key")
    public String exportMatchKey(@CliOption(key = {"", "m", "matchKeyName"}, mandatory = true,
            help = "Name of match key to export") String matchKeyName,
                                 @CliOption(key = {"o", "directory"},
                                         help = "Output directory",
                                         unspecifiedDefaultValue = ".") String outputDirectory) {
        try {
            RESTConnection connection = context.getConnection();
            String matchKey = connection.get(String.format("/managers/CDQConfiguration/matchkeysV2/export/%s", matchKeyName), MediaType.APPLICATION_JSON_TYPE);
            // Creates any missing parent directories; the call does nothing if the directory
            // already exists.
            Files.createDirectories(Paths.get(outputDirectory));
            // The file is named after the key, so key "Key1" with the default directory "." goes
            // to ./Key1.json. FileWriter overwrites an existing file, and try-with-resources
            // flushes and closes it before the success message.
            try (Writer writer = new BufferedWriter(new FileWriter(new File(outputDirectory, matchKeyName + ".json")))) {
                writer.write(matchKey);
            }
            return String.format("Match key exported [%s]", matchKeyName);
        } catch (CliRESTException e) {
            // Maps REST status codes to user-facing log messages; a NOT_FOUND status means the
            // server has no key with that name.
            if (e.getStatus().equals(Response.Status.UNAUTHORIZED)) {
                logger.severe("User not authorized to export match key");
            } else if (e.getStatus().equals(Response.Status.NOT_FOUND)) {
                logger.severe(String.format("Unable to find match key [%s]", matchKeyName));
            } else {
                logger.severe(String.format("Unable to export match key [%s] :", matchKeyName) + " : " + e.getMessage());
            }
            return null;
        } catch (Throwable e) {
            logger.severe(String.format("Unable to export match key [%s] :", matchKeyName) + e.getMessage());
            return null;
        }
    }

    /**
     * Import match key
     *
     * @param file             match key file to import
     * @param updateIfExists   true, update if existing match key; false, throw
     *                         conflict error
     * @return status message
     */
    @CliCommand(value = {"matchkey import"}, help = "Import match key")
    public String importMatchKey(@CliOption(key = {"", "f", "file"},
            mandatory = true, help = "Match key file") String file,
                                 @CliOption(key = {"u", "updateIfExists"}, help = "Update if exists",
                                         unspecifiedDefaultValue = "true") boolean updateIfExists) {
        try {
            RESTConnection connection = context.getConnection();
            File matchKeyFile = new File(file);
            // Checks that the file exists before reading, so a wrong path gives a clear message
            // rather than a read exception.
            if (!matchKeyFile.exists()) {
                logger.severe("Match key file does not exist: " + matchKeyFile.getAbsoluteFile());
                return null;
            }
            String contents = FileUtils.read(matchKeyFile);
            // The flag becomes the last path segment, so true sends to .../matchkeysV2/true. With
            // false, an existing key makes the server reply CONFLICT, which is handled below.
            connection.put("/managers/CDQConfiguration/matchkeysV2/" + updateIfExists, contents, MediaType.APPLICATION_JSON_TYPE, MediaType.APPLICATION_JSON_TYPE);
            return String.format("Match key imported [%s]", file);
        } catch (CliRESTException e) {
            if (e.getStatus().equals(Response.Status.UNAUTHORIZED)) {
                logger.severe("User not authorized to import match key");
            } else if (e.getStatus().equals(Response.Status.CONFLICT)) {
                logger.severe("Match key already exists: " + file);
            } else {
                logger.severe("Unable to import match key: " + file + " : " + e.getMessage());
            }
            return null;
        } catch (Throwable e) {
            logger.severe("Unable to import match key: " + file + " : " + e.getMessage());
            return null;
        }
    }

    /**
     * Delete match key
     *
     * @param matchKeyName name of match key to delete
     * @return status message
     */
    @CliCommand(value = {"matchkey delete"}, help = "Delete match key")
    public String deleteMatchKey(@CliOption(key = {"", "d", "matchKeyName"}, mandatory = true,
            help = "Match key name") String matchKeyName) {
        try {
            RESTConnection connection = context.getConnection();
            String matchKeyURL = String.format("/managers/CDQConfiguration/matchkeysV2/%s", matchKeyName);
            String response = connection.delete(matchKeyURL);
            // Only an empty response body counts as success; any non-empty body is returned to the
            // user as error text.
            if (response.isEmpty()) {
                return String.format("Match key deleted [%s]", matchKeyName);
            } else {
                return "Error deleting match key: " + response;
            }
        } catch (CliRESTException e) {
            if (e.getStatus().equals(Response.Status.UNAUTHORIZED)) {
                logger.severe(String.format("User not authorized to delete match key [%s]", matchKeyName) + " : " + e.getMessage());
            } else if (e.getStatus().equals(Response.Status.NOT_FOUND)) {
                logger.severe(String.format("Unable to find match key [%s]", matchKeyName));
            } else {
                logger.severe(String.format("Unable to delete match key:  %s ", matchKeyName) + " : " + e.getMessage());
            }
            return null;
        } catch (Throwable e) {
            logger.severe(String.format("Unable to delete match key:  %s ", matchKeyName) + e.getMessage());
            return null;
        }
    }
}
