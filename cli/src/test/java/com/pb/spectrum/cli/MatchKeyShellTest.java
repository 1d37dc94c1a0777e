/*
 * Tests the matchkey list, export, import and delete commands against the match keys AddressKey
 * and CustomerKey. Commands that succeed print a confirmation with the key or file in brackets,
 * and those that do nothing print null.
 */
package com.pb.spectrum.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class MatchKeyShellTest extends ShellTest {

    @Test
    public void list() {
        assertEquals("+-------------+\n| name        |\n+-------------+\n| AddressKey  |\n| CustomerKey |\n+-------------+\n",
            run("matchkey list"));
    }

    @Test
    public void exportWritesTheKeyAndSkipsAnUnknownOne() throws Exception {
        File folder = new File(temp.getRoot(), "keys");
        // Export writes <name>.json into the folder given by --o.
        assertEquals("Match key exported [CustomerKey]", run("matchkey export CustomerKey --o " + path(folder)));
        String json = new String(Files.readAllBytes(new File(folder, "CustomerKey.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(json.startsWith("{\"name\":\"CustomerKey\""));

        // An unknown key prints null and writes no file.
        assertNull(run("matchkey export NoSuchKey --o " + path(folder)));
        assertFalse(new File(folder, "NoSuchKey.json").exists());
    }

    @Test
    public void importAddsAKeyButDoesNotReplaceOneUnasked() throws Exception {
        File file = temp.newFile("PhoneKey.json");
        // A minimal key: the name PhoneKey with no rules.
        Files.write(file.toPath(), "{\"name\":\"PhoneKey\",\"rules\":[]}".getBytes(StandardCharsets.UTF_8));
        assertEquals("Match key imported [" + path(file) + "]", run("matchkey import --f " + path(file)));
        assertTrue(run("matchkey list").contains("| PhoneKey    |"));

        // With --u false an existing key is not replaced and the output is null; with --u true it
        // is replaced.
        assertNull(run("matchkey import --f " + path(file) + " --u false"));
        assertEquals("Match key imported [" + path(file) + "]", run("matchkey import --f " + path(file) + " --u true"));
    }

    @Test
    public void deleteRemovesTheKey() {
        assertEquals("Match key deleted [AddressKey]", run("matchkey delete AddressKey"));
        assertFalse(run("matchkey list").contains("AddressKey"));
        // Deleting a key that is already gone prints null.
        assertNull(run("matchkey delete AddressKey"));
    }
}
