/*
 * Shell tests for the hub algorithm commands (influence, closeness, betweenness and degree), run
 * through the ShellTest base class's run helper. addModels adds a path and a star model, whose
 * centrality values can be worked out by hand. stored takes a backup of a model and reads back
 * what the algorithm wrote on each node. The roads model checks that a weight property changes
 * which shortest paths are used.
 */
package com.pb.spectrum.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class HubAlgorithmShellTest extends ShellTest {

    /**
     * Numbers each backup taken in a test, so every stored call writes to a new folder (read1,
     * read2, ...), because a full backup needs an empty folder.
     */
    private int backupsTaken;

    /** The path a - b - c and the star s -> x, s -> y, s -> z. */
    @Override
    protected void addModels(File models) throws Exception {
        // The path a to b to c, with every node of type T and every edge labelled L.
        Files.write(new File(models, "path.json").toPath(), ("{\"name\":\"path\",\"nodes\":[{\"id\":\"a\",\"type\":\"T\"},"
            + "{\"id\":\"b\",\"type\":\"T\"},{\"id\":\"c\",\"type\":\"T\"}],\"relationships\":[{\"label\":\"L\",\"from\":\"a\",\"to\":\"b\"},"
            + "{\"label\":\"L\",\"from\":\"b\",\"to\":\"c\"}]}").getBytes(StandardCharsets.UTF_8));
        // The star: s points to x, y and z.
        Files.write(new File(models, "star.json").toPath(), ("{\"name\":\"star\",\"nodes\":[{\"id\":\"s\",\"type\":\"T\"},"
            + "{\"id\":\"x\",\"type\":\"T\"},{\"id\":\"y\",\"type\":\"T\"},{\"id\":\"z\",\"type\":\"T\"}],\"relationships\":["
            + "{\"label\":\"L\",\"from\":\"s\",\"to\":\"x\"},{\"label\":\"L\",\"from\":\"s\",\"to\":\"y\"},"
            + "{\"label\":\"L\",\"from\":\"s\",\"to\":\"z\"}]}").getBytes(StandardCharsets.UTF_8));
    }

    /** The property's value on each node as the server stores it, read from a backup of the model. */
    private Map<String, Double> stored(String model, String property) throws Exception {
        File folder = new File(temp.getRoot(), "read" + ++backupsTaken + "/model." + model);
        assertEquals("Model " + model + " backed up.", run("hub backup model --m " + model + " --p " + path(folder)));
        // The backup writes snapshot-0001.json, whose nodes array carries each node's id and its
        // properties object.
        JSONArray nodes = new JSONObject(new String(Files.readAllBytes(new File(folder, "snapshot-0001.json").toPath()),
            StandardCharsets.UTF_8)).getJSONArray("nodes");
        Map<String, Double> values = new HashMap<>();
        for (int i = 0; i < nodes.length(); i++) {
            JSONObject node = nodes.getJSONObject(i);
            // getDouble throws if a node lacks the property, so the algorithm must have written a
            // value on every node.
            values.put(node.getString("id"), node.getJSONObject("properties").getDouble(property));
        }
        return values;
    }

    @Test
    public void influenceIsWritten() {
        // With --w true the shell waits and reports COMPLETED with the number of nodes written, 3
        // for the path; the default output property is Influence.
        assertEquals("Influence algorithm modification job successfully submitted. Status:COMPLETED \n"
            + "Messages={Description=Influence centrality of 3 nodes written to Influence}.", run("hub algorithm influence --m path --w true"));
        assertEquals("Error: Model nope does not exist", run("hub algorithm influence --m nope"));
    }

    @Test
    public void closenessOnAPath() throws Exception {
        // --op names the output property, here Near.
        assertTrue(run("hub algorithm closeness --m path --w true --op Near").endsWith("written to Near}."));
        Map<String, Double> closeness = stored("path", "Near");
        // For b the distances to a and c are 1 and 1, summing to 2, giving 1/2. For a they are 1
        // and 2, summing to 3, giving 1/3.
        assertEquals(0.5, closeness.get("b"), 1e-12);
        assertEquals(1.0 / 3, closeness.get("a"), 1e-12);
        // --me accepts only s, d or o.
        assertEquals("Error: acceptable values for method can be 's' for standard, 'd' for Dangalchev' or 'o' for Opsahl",
            run("hub algorithm closeness --m path --me x"));
    }

    @Test
    public void betweennessOnAPath() throws Exception {
        // Without --w the job is only submitted; it is the test's first job, so it gets id 1. The
        // stored read that follows still finds the values.
        assertEquals("Betweenness algorithm modification job successfully submitted.\nStatus can be checked using 'hub job status --id 1'.",
            run("hub algorithm betweenness --m path"));
        Map<String, Double> betweenness = stored("path", "Betweenness");
        // b lies on the only shortest path between a and c, giving 1; the end nodes lie on none.
        assertEquals(1, betweenness.get("b"), 0);
        assertEquals(0, betweenness.get("a"), 0);
        assertEquals(0, betweenness.get("c"), 0);
    }

    @Test
    public void degreeOnAPathAndBothWaysOfAStar() throws Exception {
        run("hub algorithm degree --m path --w true");
        // With the default direction both of b's edges count, giving 2.
        assertEquals(2, stored("path", "Degree").get("b"), 0);

        run("hub algorithm degree --m star --d out --op Out --w true");
        run("hub algorithm degree --m star --d in --op In --w true");
        Map<String, Double> out = stored("star", "Out");
        Map<String, Double> in = stored("star", "In");
        // Out-degree: s has three outgoing edges and x none. In-degree: s has no incoming edges
        // and x has one.
        assertEquals(3, out.get("s"), 0);
        assertEquals(0, out.get("x"), 0);
        assertEquals(0, in.get("s"), 0);
        assertEquals(1, in.get("x"), 0);
        assertEquals("Error: acceptable values for direction can be 'in', 'out' or 'both'", run("hub algorithm degree --m star --d up"));
    }

    @Test
    public void weightsChooseTheRoads() throws Exception {
        run("hub algorithm betweenness --m roads --w true");
        run("hub algorithm betweenness --m roads --wp km --lv true --op ByKm --w true");
        // Unweighted, b lies on no shortest path; with km as the weight, b lies on two, giving 2.
        assertEquals(0, stored("roads", "Betweenness").get("b"), 0);
        assertEquals(2, stored("roads", "ByKm").get("b"), 0);
    }
}
