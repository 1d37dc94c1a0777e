/*
 * Tests that the property file reader and writer round-trip text unchanged, read commented
 * properties as properties when asked, and pass write failures through.
 */
package com.pb.spectrum.common.properties.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import org.junit.Test;

import com.pb.spectrum.common.properties.model.PropertyFile;
import com.pb.spectrum.common.properties.model.PropertyLine;

public class PropertyFileTest {

    /**
     * Joined with the platform separator; the final empty string leaves a trailing separator, and
     * the backslashes continue paths over three physical lines.
     */
    private static final String FILE = String.join(System.lineSeparator(),
        "# server settings", "", "host=localhost", "paths=/a\\", "/b\\", "/c", "#port=8080", "") ;

    @Test
    public void aFileReadsAndWritesBackUnchanged() throws Exception {
        PropertyFile file = new PropertyFileReader().read(new StringReader(FILE), false);
        StringWriter written = new StringWriter();
        new PropertyFileWriter().write(written, file);
        assertEquals(FILE, written.toString());
        // Five logical lines: the comment, the blank line, host, the three-line paths, and the
        // commented port.
        assertEquals(5, file.getLines().size());
    }

    @Test
    public void aCommentedPropertyCanBeReadAsAProperty() throws Exception {
        // With true, a commented property such as #port=8080 becomes a PropertyLine, yet its text
        // still keeps the leading '#'.
        PropertyFile file = new PropertyFileReader().read(new StringReader(FILE), true);
        assertTrue(file.getLines().get(4) instanceof PropertyLine);
        assertEquals("#port=8080", file.getLines().get(4).toString());
        assertTrue(file.getLines().get(0) instanceof com.pb.spectrum.common.properties.model.CommentLine);
    }

    @Test
    public void aFailedWriteIsReported() throws Exception {
        PropertyFile file = new PropertyFileReader().read(new StringReader(FILE), false);
        // Every write to this writer throws, so the IOException must reach the caller with its
        // message unchanged.
        Writer full = new Writer() {
            public void write(char[] text, int offset, int length) throws IOException {
                throw new IOException("No space left on device");
            }

            public void flush() {
            }

            public void close() {
            }
        };
        try {
            new PropertyFileWriter().write(full, file);
            fail();
        } catch (IOException expected) {
            assertEquals("No space left on device", expected.getMessage());
        }
    }
}
