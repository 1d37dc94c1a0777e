/*
 * Tests archiving a folder, checking the zip format, extracting with an exclusion filter, and
 * reading entries whole or line by line, plus the errors and path edge cases around them.
 */
package com.pb.spectrum.common.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void zipUnzipAndRead() throws Exception {
        File folder = temp.newFolder("in");
        Files.write(new File(folder, "a.txt").toPath(), "one\ntwo".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "b.log").toPath(), "log".getBytes(StandardCharsets.UTF_8));
        File archive = new File(temp.getRoot(), "out.zip");

        ZipUtils.zip(archive, folder);
        assertTrue(ZipUtils.isZipFile(archive));
        // A plain text file is not recognised as an archive.
        assertFalse(ZipUtils.isZipFile(new File(folder, "a.txt")));

        File out = temp.newFolder("unzipped");
        // Entries for which the filter gives true are skipped, so b.log is not extracted.
        ZipUtils.unzip(archive, out, path -> path.toString().endsWith(".log"));
        assertTrue(new File(out, "a.txt").exists());
        assertFalse(new File(out, "b.log").exists());

        // Reading an entry as a string joins its lines with \r\n, so text stored with a bare
        // newline comes back with \r\n between the lines.
        assertEquals("one\r\ntwo", ZipUtils.read(archive, path -> path.toString().endsWith("a.txt")));

        List<String> lines = new ArrayList<>();
        boolean[] closed = new boolean[1];
        // The entry is named by a rooted path; the callback gets each line, then close once
        // reading ends.
        ZipUtils.read(archive.toPath(), Paths.get("/a.txt"), new FileReaderCallback() {
            public void handleLine(String line) {
                lines.add(line);
            }

            public void close() {
                closed[0] = true;
            }
        });
        assertEquals(2, lines.size());
        assertTrue(closed[0]);
    }

    @Test
    public void aMissingArchiveIsAnErrorAndIsNotCreated() throws Exception {
        File missing = new File(temp.getRoot(), "missing.zip");
        try {
            // A missing archive raises NoSuchFileException, and the read must not leave an empty
            // file behind.
            ZipUtils.read(missing, path -> true);
            fail();
        } catch (NoSuchFileException expected) {
            assertFalse(missing.exists());
        }
    }

    @Test
    public void aDestinationInTheWorkingFolderNeedsNoParent() throws Exception {
        File folder = temp.newFolder("in");
        Files.write(new File(folder, "a.txt").toPath(), "one".getBytes(StandardCharsets.UTF_8));
        // A bare file name has a null parent path, which zip must accept; the archive lands in the
        // working folder, so finally deletes it.
        Path archive = Paths.get("zip-utils-test.zip");
        try {
            ZipUtils.zip(archive, folder.toPath());
            assertTrue(ZipUtils.isZipFile(archive));
        } finally {
            Files.deleteIfExists(archive);
        }
    }
}
