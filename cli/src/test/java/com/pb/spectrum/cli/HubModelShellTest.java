/*
 * Tests the hub model commands list, copy, clear, delete, create security and reindex, and the
 * schema export, import, importLogicalModel and copy commands that create models. People starts
 * with 5 edges and 5 nodes and roads with 4 of each. Output is compared against exact table text,
 * or checked for one table row.
 */
package com.pb.spectrum.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;

public class HubModelShellTest extends ShellTest {

    /**
     * Edge Count comes before Node Count, so people has 5 edges and 5 nodes.
     */
    private static final String PEOPLE_COUNTS = "| people     | 5          | 5          |";

    @Test
    public void listNamesAndCounts() {
        assertEquals("+------------+\n| Model Name |\n+------------+\n| people     |\n| roads      |\n+------------+\n",
            run("hub model list"));
        // --c adds the Edge Count and Node Count columns.
        assertEquals("+------------+------------+------------+\n| Model Name | Edge Count | Node Count |\n"
            + "+------------+------------+------------+\n" + PEOPLE_COUNTS + "\n| roads      | 4          | 4          |\n"
            + "+------------+------------+------------+\n", run("hub model list --c"));
    }

    @Test
    public void copyTakesSchemaAndData() {
        assertEquals("Model people copied to friends", run("hub model copy --m people --nm friends --ct false"));
        // The copy has the same 5 edges and 5 nodes as people.
        assertTrue(run("hub model list --c").contains("| friends    | 5          | 5          |"));
        assertEquals("Error: Model friends already exists", run("hub model copy --m people --nm friends"));
    }

    @Test
    public void clearKeepsTheSchema() {
        assertEquals("Model people cleared", run("hub model clear --m people"));
        // Clear removes all nodes and edges, but entity types stay in the schema with a count of
        // 0.
        assertTrue(run("hub model list --c").contains("| people     | 0          | 0          |"));
        assertTrue(run("hub schema list entityTypes --m people").contains("| Person      | 0          |"));
    }

    @Test
    public void deleteRemovesTheModel() {
        assertEquals("Model roads deleted", run("hub model delete --m roads"));
        assertEquals("Error: Model roads does not exist", run("hub model delete --m roads"));
    }

    @Test
    public void securityEntitiesAreCreatedOnce() {
        // One security entity for each entity type and for each relationship label with its from
        // and to types, each prefixed with the model name.
        assertEquals("Security entities created for model people: people.Person, people.City, "
            + "people.Person.Person.KNOWS, people.Person.City.LIVES_IN", run("hub model create security --m people"));
        assertEquals("Error: Security entities already exist for model people", run("hub model create security --m people"));
    }

    @Test
    public void reindexOneOrAll() {
        assertTrue(run("hub model reindex --m people").contains("| people     | COMPLETED | memory     |"));
        String all = run("hub model reindex --a");
        assertTrue(all.contains("| roads      | COMPLETED | memory     |"));
        // An unknown model shows up as a FAILED row with its reason, not as an error line.
        assertTrue(run("hub model reindex --m nope").contains("| nope       | FAILED | memory     | Model nope does not exist     |"));
    }

    @Test
    public void exportThenImportMakesANewModel() throws Exception {
        File file = new File(temp.getRoot(), "people.json");
        // --cq false leaves queries out of the file, while the metadata and monitors are still
        // written.
        assertEquals("Model metadata for people exported", run("hub schema export --m people --f " + path(file) + " --cq false"));
        JSONObject document = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals(5, document.getJSONObject("metadata").getLong("nodeCount"));
        assertEquals("new people", document.getJSONArray("monitors").getJSONObject(0).getString("name"));
        assertTrue(!document.has("queries"));

        assertEquals("Model copy created from the imported metadata", run("hub schema import --m copy --f " + path(file)));
        // Import builds only the schema, so City exists with 0 nodes.
        assertTrue(run("hub schema list entityTypes --m copy").contains("| City        | 0          |"));
        assertEquals("Error: Model copy already exists", run("hub schema import --m copy --f " + path(file)));
        assertEquals("Error: File nothing.json not found.", run("hub schema import --m other --f nothing.json"));
    }

    @Test
    public void logicalModelBecomesTypesAndLabels() {
        assertEquals("Logical model Retail imported into model retail", run("hub schema importLogicalModel --m retail --n Retail"));
        assertTrue(run("hub schema list entityProperties --m retail").contains("| id            | 0     | int       | NONE       |"));
        assertTrue(run("hub schema list relationshipLabels --m retail --c").contains("|                    | Customer  | Store   | 0          |"));
        // An unknown logical model gives null output rather than an error line.
        assertEquals(null, run("hub schema importLogicalModel --m retail --n NoSuchModel"));
    }

    @Test
    public void schemaCopyLeavesTheDataBehind() {
        assertEquals("Metadata of model people copied to skeleton", run("hub schema copy --m people --nm skeleton"));
        // Schema copy brings the types and labels but no nodes or edges.
        assertTrue(run("hub model list --c").contains("| skeleton   | 0          | 0          |"));
        assertTrue(run("hub schema list relationshipLabels --m skeleton").contains("| KNOWS              | 0          |"));
    }
}
