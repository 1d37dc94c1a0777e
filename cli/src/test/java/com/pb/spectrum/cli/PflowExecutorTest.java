/*
 * Starts the process-flow executor's main class as a separate JVM against the ShellTest server and
 * checks what it prints and its exit status. Each flow given with -r is reported as name|process
 * number|outcome, using the -d delimiter. Process numbers keep counting across executions within
 * one test.
 */
package com.pb.spectrum.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PflowExecutorTest extends ShellTest {

    /**
     * The exit status of the most recent execute call.
     */
    private int exitStatus;

    /** Runs the executor's start as its own program and returns what it printed. */
    private String execute(String password, String... flows) throws Exception {
        // Uses the same java binary and class path as the JVM running the tests.
        List<String> command = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), "com.g1.dcg.processflow.PflowExecutorMain",
            "-h", "localhost", "-s", String.valueOf(server.getPort()), "-u", "admin", "-p", password, "-i", "1", "-d", "|"));
        for (String flow : flows) {
            command.add("-r");
            command.add(flow);
        }
        // Standard error is merged into standard output, so error messages appear in the printed
        // text.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            byte[] buffer = new byte[4096];
            // The output is read to the end before waitFor, so the child cannot block on a full
            // pipe.
            for (int n; (n = in.read(buffer)) > 0; ) {
                printed.write(buffer, 0, n);
            }
        }
        exitStatus = process.waitFor();
        return printed.toString("UTF-8");
    }

    @Test
    public void aKnownAndAnUnknownFlow() throws Exception {
        // The flows run at once, so either may get the first process number.
        String printed = execute("admin", "LoadCustomers", "NoSuchFlow");
        // (?s) lets .* span lines, and \R+ allows either line ending and blank lines between
        // reports.
        assertTrue(printed, printed.matches("(?s).*LoadCustomers\\|[12]\\|succeeded\\R+NoSuchFlow\\|[12]\\|failed\\R+"));
        // One failed flow makes the exit status 1.
        assertEquals(1, exitStatus);

        // Numbers 1 and 2 were used by the first execution, so this flow gets 3, and the exit
        // status is 0 when every flow succeeds.
        assertTrue(execute("admin", "CleanseAddresses").endsWith("CleanseAddresses|3|succeeded" + System.lineSeparator()));
        assertEquals(0, exitStatus);
    }

    @Test
    public void aWrongPasswordFailsBeforeAnyFlowRuns() throws Exception {
        // A rejected login exits with 1 before any flow runs, so the next execution's flow still
        // gets number 1.
        assertTrue(execute("wrong", "LoadCustomers").contains("Error: Login as admin failed: HTTP/1.1 401 Unauthorized"));
        assertEquals(1, exitStatus);
        assertTrue(execute("admin", "LoadCustomers").endsWith("LoadCustomers|1|succeeded" + System.lineSeparator()));
    }
}
