package com.pb.spectrum.cli;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.springframework.shell.Bootstrap;
import org.springframework.shell.core.CommandResult;
import org.springframework.shell.core.JLineShellComponent;

import com.pb.spectrum.stubs.ReplacementServer;

/**
 * Starts the replacement server on a free port with a copy of its data folder, and the client as
 * its launcher does, pointed at that port; commands are typed into the client's shell.
 */
public abstract class ShellTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    protected ReplacementServer server;
    protected File backups;
    private JLineShellComponent shell;

    @Before
    public void startServerAndClient() throws Exception {
        File data = temp.newFolder("data");
        // Each test works on its own copy of the data folder, so changes a test makes never reach
        // the shared folder; the relative path is resolved against the working directory.
        FileUtils.copyDirectory(new File("../stubs/data"), data);
        addModels(new File(data, "models"));
        backups = temp.newFolder("backups");
        // Port 0 gives the server a free port; getPort then reads the port it was given.
        server = new ReplacementServer(0, "admin", "admin", data, backups);
        server.start();
        // This property points the client at the server, so it is set before the shell is built.
        System.setProperty("spectrum.url", "http://localhost:" + server.getPort());
        shell = new Bootstrap().getJLineShellComponent();
    }

    /** Lets a test add model files to the server's data folder before it starts. */
    protected void addModels(File models) throws Exception {
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What the shell prints for the command, or null when it prints nothing. */
    protected String run(String command) {
        CommandResult result = shell.executeCommand(command);
        return result.getResult() == null ? null : result.getResult().toString();
    }

    protected String path(File file) {
        // Backslashes become slashes, so a path is the same string on every platform.
        return file.getPath().replace('\\', '/');
    }
}
