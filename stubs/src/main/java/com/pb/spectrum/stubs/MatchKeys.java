/*
 * Part of the replacement server that stands in for the product's server, which cannot be had
 * here. It keeps the match keys.
 */
package com.pb.spectrum.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.pb.spectrum.stubs.ReplacementServer.Reply;
import com.pb.spectrum.stubs.ReplacementServer.Request;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The match keys under {@code /managers/CDQConfiguration/matchkeysV2}, each a JSON object known by
 * its "name"; they start as the files of the data folder's matchkeys folder.
 */
class MatchKeys {
    private final Map<String, JsonNode> keys = new TreeMap<>();

    MatchKeys(File folder) throws IOException {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            for (File file : files) {
                JsonNode key = HubModel.JSON.readTree(file);
                keys.put(key.path("name").asText(), key);
            }
        }
    }

    synchronized Reply handle(Request request) throws IOException {
        List<String> match;
        if (request.path.isEmpty() && request.method.equals("GET")) {
            return Reply.json(keys.values());
        }
        if ((match = request.match("GET", "export/*")) != null) {
            JsonNode key = keys.get(match.get(0));
            return key == null ? new Reply(404, "Match key " + match.get(0) + " not found") : new Reply(200, key.toString());
        }
        if ((match = request.match("PUT", "*")) != null) {
            JsonNode key;
            try {
                key = HubModel.JSON.readTree(request.body);
            } catch (IOException e) {
                return new Reply(400, "Invalid match key: " + e.getMessage());
            }
            String name = key == null ? "" : key.path("name").asText();
            if (name.isEmpty()) {
                return new Reply(400, "A match key needs a name");
            }
            if (keys.containsKey(name) && !Boolean.parseBoolean(match.get(0))) {
                return new Reply(409, "Match key " + name + " already exists");
            }
            keys.put(name, key);
            return new Reply(200, key.toString());
        }
        if ((match = request.match("DELETE", "*")) != null) {
            return keys.remove(match.get(0)) == null ? new Reply(404, "Match key " + match.get(0) + " not found") : new Reply(204, "");
        }
        return new Reply(404, "No such match-key resource");
    }
}
