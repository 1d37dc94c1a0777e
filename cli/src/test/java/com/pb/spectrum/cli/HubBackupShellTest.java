/*
 * Tests the hub backup commands model, all, list, restore and delete against the people and roads
 * models. Backups go under the backups folder as model.<name> unless --p names another folder. A
 * full backup needs an empty folder, and an incremental one (--f false) needs an earlier full
 * backup in that folder.
 */
package com.pb.spectrum.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class HubBackupShellTest extends ShellTest {

    @Test
    public void backupFullThenIncremental() {
        // An incremental backup before any full backup is refused.
        assertEquals("Error: No full backup of model people in " + new File(backups, "model.people"), run("hub backup model --m people --f false"));
        assertEquals("Model people backed up.", run("hub backup model --m people"));
        // A second full backup into the same folder is refused.
        assertEquals("Error: Backup folder " + new File(backups, "model.people") + " is not empty; a full backup needs an empty folder",
            run("hub backup model --m people"));
        // Once a full backup exists, an incremental one succeeds.
        assertEquals("Model people backed up.", run("hub backup model --m people --f false"));
    }

    @Test
    public void listShowsAChangedBackupAsInconsistent() throws Exception {
        assertEquals("No results", run("hub backup list"));
        run("hub backup all");
        // A blank Has Inconsistency column means the stored backup matches.
        assertEquals("+------------+-------------------+\n| Model Name | Has Inconsistency |\n+------------+-------------------+\n"
            + "| people     |                   |\n| roads      |                   |\n+------------+-------------------+\n", run("hub backup list"));

        // Overwriting the snapshot with an empty object makes the roads backup inconsistent, so
        // the list marks it X.
        Files.write(new File(backups, "model.roads/snapshot-0001.json").toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        assertTrue(run("hub backup list").contains("| roads      | X                 |"));
    }

    @Test
    public void restoreReplacesOnlyWhenAllowed() {
        run("hub backup model --m people");
        run("hub schema delete entityType --m people --e City");
        // With --d false, restore refuses to replace a model that still exists.
        assertEquals("Error: Model people exists and deleteIfExists is false", run("hub backup restore --m people --d false"));
        // With the default it replaces the model, bringing City back with its 2 nodes.
        assertEquals("Model people restored", run("hub backup restore --m people"));
        assertTrue(run("hub schema list entityTypes --m people").contains("| City        | 2          |"));
        run("hub model delete --m people");
        // Once the model is gone there is nothing to replace, so --d false succeeds.
        assertEquals("Model people restored", run("hub backup restore --m people --d false"));
    }

    @Test
    public void deletedBackupsAreGone() {
        run("hub backup model --m people");
        assertEquals("Backup of model people deleted", run("hub backup delete --m people"));
        assertEquals("No results", run("hub backup list"));
        // A second delete finds no backup and reports an error.
        assertEquals("Error: No backup of model people in " + new File(backups, "model.people"), run("hub backup delete --m people"));
    }

    @Test
    public void allModelsToAPath() {
        File folder = new File(temp.getRoot(), "elsewhere");
        assertEquals("+------------+------------+\n| Model Name | Status     |\n+------------+------------+\n"
            + "| people     | Successful |\n| roads      | Successful |\n+------------+------------+\n", run("hub backup all --p " + path(folder)));
        assertTrue(run("hub backup list --p " + path(folder)).contains("| roads      |                   |"));
        // A second full backup into the same folder fails for each model; the failure shows in
        // that model's row instead of stopping the command.
        assertTrue(run("hub backup all --p " + path(folder)).contains("| people     | Failed: Backup folder "));
    }
}
