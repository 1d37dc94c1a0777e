package com.g1.dcg.executor;

import com.pb.spectrum.common.spring.web.SSLContextFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Builds an {@link SSLContextFactory} from a properties file ("trustStore", "trustStorePassword",
 * "trustAllHosts"), read from the given location as a file when there is one, else from the class
 * path.
 */
public class SSLContextFactoryBuilder {
    private String location;

    public static SSLContextFactoryBuilder create() {
        return new SSLContextFactoryBuilder();
    }

    public SSLContextFactoryBuilder setLocation(String location) {
        this.location = location;
        return this;
    }

    public SSLContextFactory build() throws IOException {
        Properties settings = new Properties();
        // new File throws NullPointerException when no location was set, so setLocation must be
        // called before build.
        File file = new File(location);
        // A path that names a regular file wins. Any other location is read as a class-path
        // resource name.
        try (InputStream in = file.isFile() ? new FileInputStream(file) : SSLContextFactoryBuilder.class.getClassLoader().getResourceAsStream(location)) {
            // getResourceAsStream returns null rather than throwing when the resource is absent.
            if (in == null) {
                throw new IOException("Settings not found: " + location);
            }
            settings.load(in);
        }
        // Absent keys give null. trustAllHosts is true only for a case-insensitive "true".
        return new SSLContextFactory(settings.getProperty("trustStore"), settings.getProperty("trustStorePassword"),
            Boolean.parseBoolean(settings.getProperty("trustAllHosts")));
    }
}
