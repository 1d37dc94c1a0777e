/*
 * Tests the hub schema modify, rename, delete and list commands, mostly on the people model
 * (Person with 3 nodes, City with 2, KNOWS with 2 edges, LIVES_IN with 3). Change commands submit
 * jobs; waited makes the shell wait and print the final status and description instead of a job
 * id. List commands print ASCII tables that are compared verbatim, with "No results" when a table
 * would be empty.
 */
package com.pb.spectrum.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HubSchemaShellTest extends ShellTest {

    /**
     * A bare --w makes the shell wait for the job to finish.
     */
    private String waited(String command) {
        return run(command + " --w");
    }

    @Test
    public void modifyIndexType() {
        // The index type is given as case_insensitive and reported as CASEINSENSITIVE.
        assertEquals("Index change successfully submitted. Status=COMPLETED Messages={Description= Index type of entity "
            + "property age set to CASEINSENSITIVE}.", waited("hub schema modify indexType --m people --p age --i case_insensitive"));
        // --i adds the Index Type column; the count 3 is the Person nodes that have age.
        assertTrue(run("hub schema list entityProperties --m people --i").contains("| age           | 3     | int       | CASEINSENSITIVE |"));
        // An unknown index type gives null output and submits nothing.
        assertNull(run("hub schema modify indexType --m people --p age --i fuzzy"));
        // A property that does not exist is still submitted, but the job ends FAILED with a null
        // description.
        assertEquals("Index change successfully submitted. Status=FAILED Messages={Description= null}.",
            waited("hub schema modify indexType --m people --p height --i exact"));
    }

    @Test
    public void submittingWithoutWaitingNamesTheJob() {
        assertEquals("Index change successfully submitted. \nStatus can be checked using 'hub job status --id 1'.",
            run("hub schema modify indexType --m people --p age --i exact"));
        // An unknown model is rejected before any job is created.
        assertEquals("Error: Model nobody does not exist", run("hub schema modify indexType --m nobody --p age --i exact"));
    }

    @Test
    public void renameEntityTypeShowsInTypesAndConnections() {
        // Renaming City touches its 2 nodes, and the LIVES_IN connection row then reads Person to
        // Place with 3 edges.
        assertEquals("Entity type rename successfully submitted. Status=COMPLETED Messages={Description= Entity type City "
            + "renamed to Place on 2 nodes}.", waited("hub schema rename entityType --m people --e City --ne Place"));
        assertTrue(run("hub schema list entityTypes --m people").contains("| Place       | 2          |"));
        assertTrue(run("hub schema list relationshipLabels --m people --c").contains("|                    | Person    | Place   | 3          |"));
    }

    @Test
    public void renameRelationshipLabelBetweenGivenTypes() {
        // --s and --t limit the rename to Person to City edges; HOME takes LIVES_IN's row and
        // KNOWS keeps its 2 edges.
        assertEquals("Relationship label type rename successfully submitted. Status=COMPLETED Messages={Description= "
            + "Relationship label LIVES_IN renamed to HOME on 3 relationships}.",
            waited("hub schema rename relationshipLabel --m people --r LIVES_IN --nr HOME --s Person --t City"));
        assertEquals("+--------------------+------------+\n| Relationship Label | Edge Count |\n+--------------------+------------+\n"
            + "| KNOWS              | 2          |\n| HOME               | 3          |\n+--------------------+------------+\n",
            run("hub schema list relationshipLabels --m people"));
    }

    @Test
    public void renameEntityProperty() {
        // --e limits the rename to the 3 Person nodes that have age.
        assertEquals("Property rename successfully submitted. Status=COMPLETED Messages={Description= Entity property "
            + "age renamed to years on 3 nodes}.", waited("hub schema rename entityProperty --m people --e Person --p age --np years"));
        assertTrue(run("hub schema list entityProperties --m people --e Person").contains("| years         | 3     | int       | NONE       |"));
    }

    @Test
    public void renameRelationshipProperty() {
        // since exists on the 2 KNOWS relationships.
        assertEquals("Property rename successfully submitted. Status=COMPLETED Messages={Description= Relationship "
            + "property since renamed to year on 2 relationships}.", waited("hub schema rename relationshipProperty --m people --p since --np year"));
        assertTrue(run("hub schema list relationshipProperties --m people").contains("| year          | 2     | int       |"));
    }

    @Test
    public void deleteEntityTypeRemovesItsRelationships() {
        // Deleting City removes its 2 nodes and the 3 LIVES_IN edges attached to them.
        assertEquals("Entity type delete successfully submitted. Status=COMPLETED Messages={Description= Entity type City "
            + "deleted with 2 nodes and 3 relationships}.", waited("hub schema delete entityType --m people --e City"));
        String labels = run("hub schema list relationshipLabels --m people");
        assertFalse(labels.contains("LIVES_IN"));
        // Counts drop from 5 edges to 2 and from 5 nodes to 3 (Edge Count is the first column).
        assertTrue(run("hub model list --c").contains("| people     | 2          | 3          |"));
    }

    @Test
    public void deleteRelationshipLabel() {
        // KNOWS carried the only relationship property, so none remain afterwards.
        assertEquals("Relationship label type delete successfully submitted. Status=COMPLETED Messages={Description= "
            + "Relationship label KNOWS deleted with 2 relationships}.", waited("hub schema delete relationshipLabel --m people --r KNOWS"));
        assertEquals("No results", run("hub schema list relationshipProperties --m people"));
    }

    @Test
    public void deleteEntityProperty() {
        assertEquals("Property delete successfully submitted. Status=COMPLETED Messages={Description= Entity property "
            + "age deleted from 3 nodes}.", waited("hub schema delete entityProperty --m people --p age"));
        assertFalse(run("hub schema list entityProperties --m people").contains("age"));
    }

    @Test
    public void deleteRelationshipPropertyBetweenGivenTypes() {
        // --r and --s limit the delete to KNOWS edges from Person.
        assertEquals("Property delete successfully submitted. Status=COMPLETED Messages={Description= Relationship "
            + "property since deleted from 2 relationships}.", waited("hub schema delete relationshipProperty --m people --r KNOWS --p since --s Person"));
        assertEquals("No results", run("hub schema list relationshipProperties --m people --r KNOWS"));
    }

    @Test
    public void listEntityTypes() {
        // Person's 3 nodes and City's 2 make up people's 5 nodes.
        assertEquals("+-------------+------------+\n| Entity Type | Node Count |\n+-------------+------------+\n"
            + "| Person      | 3          |\n| City        | 2          |\n+-------------+------------+\n",
            run("hub schema list entityTypes --m people"));
        assertEquals("Error: Model nope does not exist", run("hub schema list entityTypes --m nope"));
    }

    @Test
    public void listRelationshipLabelsWithConnections() {
        // --t City keeps only labels that lead into City; --c adds a row under each label for each
        // from and to type pair.
        assertEquals("+--------------------+-----------+---------+------------+\n"
            + "| Relationship Label | From Type | To Type | Edge Count |\n"
            + "+--------------------+-----------+---------+------------+\n"
            + "| LIVES_IN           |           |         | 3          |\n"
            + "|                    | Person    | City    | 3          |\n"
            + "+--------------------+-----------+---------+------------+\n",
            run("hub schema list relationshipLabels --m people --t City --c"));
    }

    @Test
    public void listEntityProperties() {
        // --e City shows only the name property of the 2 City nodes, indexed EXACT.
        assertEquals("+---------------+-------+-----------+------------+\n| Property Name | Count | Data Type | Index Type |\n"
            + "+---------------+-------+-----------+------------+\n| name          | 2     | string    | EXACT      |\n"
            + "+---------------+-------+-----------+------------+\n", run("hub schema list entityProperties --m people --e City"));
    }

    @Test
    public void listRelationshipProperties() {
        assertEquals("+---------------+-------+-----------+\n| Property Name | Count | Data Type |\n+---------------+-------+-----------+\n"
            + "| since         | 2     | int       |\n+---------------+-------+-----------+\n",
            run("hub schema list relationshipProperties --m people --r KNOWS"));
    }

    @Test
    public void listAllPlainAndVerbose() {
        String plain = run("hub schema list all --m roads");
        // The plain output starts with the model name and a totals table, and has no Indexed
        // Properties section.
        assertTrue(plain.startsWith("Name: roads\n+---------------+-------------+\n| Type          | Total Count |\n"));
        assertTrue(plain.contains("\nRelationship Labels: \n+--------------------+------------+\n"));
        assertFalse(plain.contains("Indexed Properties"));

        String verbose = run("hub schema list all --m people --v");
        // --v adds the Indexed Properties section; name counts 5 across the Person and City nodes.
        assertTrue(verbose.contains("\nIndexed Properties: \n+---------------+-------+-----------+------------+\n"
            + "| Property Name | Count | Data Type | Index Type |\n+---------------+-------+-----------+------------+\n"
            + "| name          | 5     | string    | EXACT      |\n"));
        // Verbose output also lists the label connection rows.
        assertTrue(verbose.contains("|                    | Person    | City    | 3          |"));
    }
}
