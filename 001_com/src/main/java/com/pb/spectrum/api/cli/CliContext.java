package com.pb.spectrum.api.cli;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Holds the one connection that every command uses. The server's base URL, user and password come
 * from cli.properties on the class path; a system property of the same name overrides each.
 */
public class CliContext {

    static final String SETTINGS = "/cli.properties";

    private final RESTConnection connection;

    public CliContext() throws IOException {
        Properties settings = new Properties();
        // getResourceAsStream gives null when cli.properties is missing, and load then throws
        // NullPointerException.
        try (InputStream in = CliContext.class.getResourceAsStream(SETTINGS)) {
            settings.load(in);
        }
        connection = new RESTConnection(setting(settings, "spectrum.url"),
                setting(settings, "spectrum.user"), setting(settings, "spectrum.password"));
    }

    private static String setting(Properties settings, String name) {
        // A system property wins even when it is empty. The file value is used only when the
        // property is unset.
        return System.getProperty(name, settings.getProperty(name));
    }

    public RESTConnection getConnection() {
        return connection;
    }
}
