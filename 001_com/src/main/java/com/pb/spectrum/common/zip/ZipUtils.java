package com.pb.spectrum.common.zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.ProviderNotFoundException;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A utility class for zip, unzip, reading, and finding zip file entries.
 * <p>
 * Uses the newFileSystem methods available by JSR-203
 */
public class ZipUtils {
    
    public static void zip(File dest, File... sources) throws IOException {
        zip(dest, null, sources);
    }

    /**
     * Both the sources and the destination are canonicalized, so the zip filesystem URI is built
     * from an absolute path.
     */
    public static void zip(File dest, DirectoryStream.Filter<Path> excludesFilter, File... sources) throws IOException {
        Path[] paths = new Path[sources.length];
        int index = 0;
        for (File source: sources) {
            paths[index++] = Paths.get(source.getCanonicalPath());
        }
        
        zip(Paths.get(dest.getCanonicalPath()), excludesFilter, paths);
    }

    public static void zip(Path dest, Path... sources) throws IOException {
        zip(dest, null, sources);
    }

    /**
     * Creates the parent folders of dest. The archive itself is created if it is missing, and
     * existing entries with the same path are replaced.
     */
    public static void zip(Path dest, DirectoryStream.Filter<Path> excludesFilter, Path ... sources) throws IOException {
        if (dest.getParent() != null && !Files.exists(dest.getParent())) {
            Files.createDirectories(dest.getParent());
        }

        // The archive is written to disk when the zip filesystem closes, so the copy must finish
        // inside this block.
        try (FileSystem zipFileSystem = createZipFileSystem(dest, true)) {
            //Copy the source folder to the target folder
            copy(sources, zipFileSystem.getPath("/"), excludesFilter);
        }
    }

    public static void unzip(File source, File dest) throws IOException {
        unzip(source, dest, null);
    }
    /**
     * Extracts from a zip file to a target directory
     *
     * @param source zip file source
     * @param dest target folder to unzip file to
     * @param excludesFilter an optional filter that determines which files to exclude
     * @throws IOException
     */
    public static void unzip(File source, File dest, DirectoryStream.Filter<Path> excludesFilter) throws IOException {
        unzip(Paths.get(source.getCanonicalPath()), Paths.get(dest.getCanonicalPath()), excludesFilter);
    }

    public static void unzip(Path source, Path dest) throws IOException {
        unzip(source, dest, null);
    }

    /**
     * Extracts from a zip file to a target directory
     * @param source zip file source
     * @param dest target folder to unzip file to
     * @param excludesFilter an optional filter that determines which files to exclude
     * @throws IOException
     */
    public static void unzip(Path source, Path dest, DirectoryStream.Filter<Path> excludesFilter) throws IOException {
        // Only the parent of dest is created here; copy creates dest itself.
        if (dest.getParent() != null && !Files.exists(dest.getParent())) {
            Files.createDirectories(dest.getParent());
        }

        try (FileSystem zipFileSystem = createZipFileSystem(source, false)) {
            //Copy the source folder to the target folder
            Path[] paths = {zipFileSystem.getPath("/")};
            copy(paths, dest, excludesFilter);
        }
    }
    
    /**
     * Method to read contents of a zip file entry as a String.
     * 
     * @param source the zip file
     * @param filter the filter to determine whether an entry path matches a 
     *      filter criteria
     * @return the entry contents as a String object with line breaks as 
     *      \r\n (carriage return with line feed)
     * @throws IOException 
     */
    public static String read(File source, DirectoryStream.Filter<Path> filter) 
            throws IOException {
        return read(Paths.get(source.getCanonicalPath()), filter);
    }
    
    /**
     * Method to read contents of a zip file entry as a String.
     * 
     * @param source the zip file
     * @param filter the filter to determine whether an entry path matches a 
     *      filter criteria
     * @return the entry contents as a String object with line breaks as 
     *      \r\n (carriage return with line feed)
     * @throws IOException 
     */
    public static String read(Path source, DirectoryStream.Filter<Path> filter) 
            throws IOException {

        try (FileSystem zipFileSystem = createZipFileSystem(source, false)) {
            final Path root = zipFileSystem.getPath("/");

            //walk the zip file tree and search for the first matching entry
            Optional<Path> foundPath = Files.walk(root)
                .filter(path -> {
                    try {
                        return filter.accept(path);
                    } catch(IOException ex) {
                        // Lambdas cannot throw checked exceptions, so a filter IOException leaves
                        // this method as an UncheckedIOException.
                        throw new UncheckedIOException(ex);
                    }
                })
                .findFirst();
            
            if (!foundPath.isPresent()) {
                return null;
            }
            
            // readAllLines decodes the entry as UTF-8. Lines are rejoined with CRLF and there is
            // no trailing separator, so "a\nb\n" becomes "a\r\nb".
            return Files.readAllLines(foundPath.get())
                    .stream()
                    //constant CR+LF value is used instead of System.lineSeparator()
                    .collect(Collectors.joining("\r\n"));            
        }
    }
    
    /**
     * Method to read contents of a zip file entry specified by path, line by line
     * 
     * @param source the zip file
     * @param path the path to the file inside the zip -- example: "/folder1/file2.txt"
     * @param callback receives each line of the entry and is closed afterwards
     * @throws IOException 
     */
    public static void read(Path source, Path path, FileReaderCallback callback) 
            throws IOException {

        // Lines are decoded as UTF-8. A callback IOException is wrapped in a RuntimeException, and
        // the callback is closed whether or not every line was handled.
        try (FileSystem zipFileSystem = createZipFileSystem(source, false)) {
            Path actualPath = zipFileSystem.getPath(path.toString());
            
            try (Stream<String> lines = Files.lines(actualPath)) {
                lines.forEach(l -> {
                    try {
                        callback.handleLine(l);
                    } catch(IOException e) {
                        throw new RuntimeException(e);
                    }
                });
            } finally {
                callback.close();
            }
        }
    }    
    
    /**
     * Gets an {@link InputStream} to contents of a zip file specified by an 
     * entry path pattern.
     * <p/>
     * You must close (i.e. {@link InputStream#close} the returned object when
     * you are finished or there will be a memory leak.
     * 
     * @param sourceFile the zip file
     * @param filter the filter to determine whether an entry path matches a 
     *      filter criteria
     * @return null if the entry was not found as defined by the filter, an 
     *      {@link InputStream} object if the entry data was found; 
     *      <b>IMPORTANT</b> - you must call close() when done or resources won't be freed
     * @throws IOException 
     */
    public static InputStream getInputStream(Path sourceFile, DirectoryStream.Filter<Path> filter) throws IOException {
        // The filesystem must stay open for as long as the returned stream is read. It is closed
        // here on the not-found path and on every failure; otherwise ZipFileInputStream owns it.
        FileSystem zipFileSystem = createZipFileSystem(sourceFile, false);
        
        try {
            final Path root = zipFileSystem.getPath("/");

            //walk the zip file tree and search for the first matching entry
            Optional<Path> foundPath = Files.walk(root)
                .filter(path -> {
                    try {
                        return filter.accept(path);
                    } catch(IOException ex) {
                        throw new UncheckedIOException(ex);
                    }
                })
                .findFirst();
            
            if (!foundPath.isPresent()) {
                zipFileSystem.close();
                return null;
            }
            
            Path actualPath = zipFileSystem.getPath(foundPath.get().toString());
            InputStream pathInputStream = Files.newInputStream(actualPath, StandardOpenOption.READ);
            return new ZipFileInputStream(zipFileSystem, pathInputStream);
        } catch(RuntimeException | IOException e) {
            zipFileSystem.close();
            
            throw e;
        }
    }
    
    /**
     * Gets an {@link InputStream} to contents of a zip file entry specified
     * by its path.
     * <p/>
     * You must close (i.e. {@link InputStream#close} the returned object when
     * you are finished or there will be a memory leak.
     * 
     * @param sourceFile the zip file
     * @param path a string representing the full absolute path to the zip file 
     *      entry.  <b>example</b> - "/folder1/somefile.txt"
     * @return an {@link InputStream} to the entry data; <b>IMPORTANT!</b> - 
     *      you must call close() on it when done or resources won't be freed
     * @throws IOException if the entry cannot be opened
     */
    public static InputStream getInputStream(Path sourceFile, Path path) throws IOException {
        // A missing entry makes newInputStream throw NoSuchFileException, and the filesystem is
        // closed before the exception is rethrown.
        FileSystem zipFileSystem = createZipFileSystem(sourceFile, false);
        
        try {
            Path actualPath = zipFileSystem.getPath(path.toString());
            InputStream pathInputStream = Files.newInputStream(actualPath, StandardOpenOption.READ);
            return new ZipFileInputStream(zipFileSystem, pathInputStream);
        } catch(RuntimeException | IOException e) {
            zipFileSystem.close();
            
            throw e;
        }
    }    
    
    /**
     * Finds the first zip file entry matching a filter criteria.
     * 
     * @param source the full path to the zip file
     * @param filter the filter to determine whether an entry path matches a 
     *      filter criteria
     * @return the first Path object matching the filter criteria, 
     *      null is returned if nothing matches the criteria
     * @throws IOException 
     */
    public static Path find(File source, DirectoryStream.Filter<Path> filter) 
            throws IOException {
        return find(Paths.get(source.getCanonicalPath()), filter);
    }
    
    /**
     * Finds all zip file entries matching a filter criteria.
     * 
     * @param source the full path to the zip file
     * @param filter the filter to determine whether an entry path matches a 
     *      filter criteria
     * @return all Path objects matching the filter criteria, 
     *      empty is returned if nothing matches the criteria
     * @throws IOException 
     */
    public static Collection<Path> findAll(File source, DirectoryStream.Filter<Path> filter) 
            throws IOException {
        return findAll(Paths.get(source.getCanonicalPath()), filter);
    }    
    
    /**
     * Finds the first zip file entry matching a filter criteria.
     * 
     * @param source the full path to the zip file
     * @param filter the filter to determine whether an entry path matches a 
     *      filter criteria
     * @return the first Path object matching the filter criteria, 
     *      null is returned if nothing matches the criteria
     * @throws IOException 
     */
    public static Path find(Path source, DirectoryStream.Filter<Path> filter) 
            throws IOException {

        try (FileSystem zipFileSystem = createZipFileSystem(source, false)) {
            final Path root = zipFileSystem.getPath("/");

            //walk the zip file tree and search for files to include
            Optional<Path> foundPath = Files.walk(root)
                .filter(path -> {
                    try {
                        return filter.accept(path);
                    } catch(IOException ex) {
                        throw new UncheckedIOException(ex);
                    }
                })
                .findFirst();
            
            // The returned path belongs to a zip filesystem that is closed on return. Its string
            // form is usable, but it cannot be used to open the entry.
            return foundPath.isPresent() ? foundPath.get() : null;
        }
    }

    /**
     * Finds all zip file entries matching a filter criteria.
     * 
     * @param source the full path to the zip file
     * @param filter the filter to determine whether an entry path matches a 
     *      filter criteria
     * @return all Path objects matching the filter criteria, 
     *      empty is returned if nothing matches the criteria
     * @throws IOException 
     */
    public static Collection<Path> findAll(Path source, DirectoryStream.Filter<Path> filter) 
            throws IOException {

        try (FileSystem zipFileSystem = createZipFileSystem(source, false)) {
            final Path root = zipFileSystem.getPath("/");

            //walk the zip file tree and search for files to include
            return Files.walk(root)
                .filter(path -> {
                    try {
                        return filter.accept(path);
                    } catch(IOException ex) {
                        throw new UncheckedIOException(ex);
                    }
                })
                .collect(Collectors.toList());
        }
    }    
    
    /**
     * Checks if a zip file entry matching a filter criteria exists within
     * a zip file.
     * 
     * @param source the full path to the zip file
     * @param filter the filter to determine whether an entry path matches a 
     *      filter criteria 
     * @return true if an entry was found, false if not
     * @throws IOException 
     */
    public static boolean exists(File source, DirectoryStream.Filter<Path> filter) throws IOException {
        return exists(Paths.get(source.getCanonicalPath()), filter);
    }
    
    /**
     * Checks if a zip file entry matching a filter criteria exists within
     * a zip file.
     * 
     * @param source the full path to the zip file
     * @param filter the filter to determine whether an entry path matches a 
     *      filter criteria 
     * @return true if an entry was found, false if not
     * @throws IOException 
     */
    public static boolean exists(Path source, DirectoryStream.Filter<Path> filter) throws IOException {
        return find(source, filter) != null;
    }

    /**
     * Determines if a file is a zip file
     * 
     * @param file the file to test
     * 
     * @return true if the file specified at the path points to a zip
     *      file, false if not
     */
    public static boolean isZipFile(File file) {
        return isZipFile(file.toPath());
    }
    
    /**
     * Determines if a file is a zip file
     * 
     * @param path a path to a file to test
     * 
     * @return true if the file specified at the path points to a zip
     *      file, false if not
     */
    public static boolean isZipFile(Path path) {
        // A missing path or a folder is no zip file.
        if (path == null) {
            return false;
        } else if (Files.isDirectory(path)) {
            return false;
        } else if (!Files.exists(path)) {
            return false;
        }
        
        try (FileSystem zip = createZipFileSystem(path, false)) {
            return true;
        } catch(UnsupportedOperationException | ProviderNotFoundException e) {
            // A file whose name has no archive extension finds no zip provider, and content that
            // is not a zip archive fails to open with an IOException; both are reported as false.
            return false;
        } catch(IOException e) {
            return false;
        }
    }
    
    ///
    // Private methods
    ///
    
    private static FileSystem createZipFileSystem(Path path, boolean create) throws IOException {
        // convert the filename to a URI
        final URI uri = URI.create("jar:" + path.toUri().toString());

        final Map<String, String> env = new HashMap<>();
        // Only zip creates a missing archive; for the readers a missing file is an error.
        env.put("create", String.valueOf(create));
        
        return FileSystems.newFileSystem(uri, env);
    }    
    
    /**
     * Copies the sources into the destination directory, creating it if
     * needed. Regular files inside source directories that are accepted by
     * the excludes filter are skipped.
     *
     * @param sources
     * @param dest
     * @param excludesFilter
     * @throws IOException
     */
    private static void copy(Path[] sources, Path dest, DirectoryStream.Filter<Path> excludesFilter) throws IOException {
        if (Files.notExists(dest)) {
            Files.createDirectories(dest);
        }

        try {
            for (Path source : sources) {
                //Copy the directory contents using Files.walk
                if (Files.isDirectory(source)) {
                    Files.walk(source)
                            .forEach(sourceFile -> {
                                if (Files.isRegularFile(sourceFile)) {
                                    try {
                                        // Converting through toString lets a path from one
                                        // filesystem provider resolve against another (zip to
                                        // default, or default to zip). After normalize, a target
                                        // outside dest, such as one from "../x", is rejected.
                                        Path targetFile = dest.resolve(source.relativize(sourceFile).toString()).normalize();
                                        if (!targetFile.startsWith(dest.normalize())) {
                                            throw new IOException("Entry is outside of the target directory: " + sourceFile);
                                        }
                                        //If the directory structure element (folder) of the file doesn't exist in the target
                                        //create it
                                        if (!Files.isDirectory(targetFile.getParent())) {
                                            Files.createDirectories(targetFile.getParent());
                                        }

                                        // The filter lists exclusions: files it accepts are
                                        // skipped. REPLACE_EXISTING lets an extract overwrite
                                        // earlier output.
                                        if (excludesFilter == null || !excludesFilter.accept(sourceFile)) {
                                            Files.copy(sourceFile, targetFile, StandardCopyOption.COPY_ATTRIBUTES,
                                                    StandardCopyOption.REPLACE_EXISTING);
                                        }
                                    } catch(IOException ex) {
                                        throw new UncheckedIOException(ex);
                                    }
                                }
                            });
                } else {
                    //Copy a single file into the root of the destination
                    Path target = dest.resolve("/" + source.getFileName().toString());
                    // A target that already exists raises FileAlreadyExistsException, because
                    // REPLACE_EXISTING is not given here.
                    Files.copy(source, target, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        } catch(UncheckedIOException ex) {
            // Unwraps IOExceptions raised inside the walk lambda, so callers see the declared
            // IOException.
            throw ex.getCause();
        }
    }
    
    ///
    // Inner classes
    ///
    
    /**
     * This class just extends {@link InputStream} and wraps behavior by 
     * providing another InputStream to which all read calls are delegated.
     * <p/>
     * This only exists so we can close the FileSystem so there aren't any memory
     * leaks when reading an entry's data.
     */
    private static class ZipFileInputStream extends InputStream {
        private FileSystem zipFileSystem;
        private InputStream delegate;
        
        ZipFileInputStream(FileSystem zipFileSystem, InputStream delegate) {
            this.zipFileSystem = zipFileSystem;
            this.delegate = delegate;
        }

        /**
         * Only the read methods are overridden. available() keeps the InputStream default of 0,
         * and skip() works by reading.
         */
        @Override
        public int read() throws IOException {
            return this.delegate.read();
        }

        @Override
        public int read(byte[] b) throws IOException {
            return this.delegate.read(b);
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return this.delegate.read(b, off, len);
        }

        @Override
        public void close() throws IOException {
            super.close();
            
            // Closing this stream releases the zip filesystem that the entry was opened from.
            this.zipFileSystem.close();
        }
        
    }
}
