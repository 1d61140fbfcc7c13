/*
 * Static helpers that check whether a file exists, take the name part of a path, and delete files
 * while ignoring any failure.
 */
package com.evbera.gb.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class FileUtil {

    public static boolean exists(String filename) {
        boolean exists = false;
        // A null or empty name returns false without touching the file system.
        if(filename != null && !filename.isEmpty()) {
            exists = Files.exists(Paths.get(filename));
        }
        return exists;
    }

    public static String extractFilename(String filePath) {
        String filename = null;
        if (filePath != null && !filePath.isEmpty()) {
            // Drops any directory part of the path; null or empty input returns null.
            filename = FilenameUtils.getName(filePath);
        }
        return filename;
    }

    public static void deleteFileQuietly(Path... files) {
        for (Path file : files) {
            try {
                // Each file is tried in turn, and an error on one is swallowed so the remaining
                // files are still deleted.
                Files.deleteIfExists(file);
            } catch (IOException | SecurityException e) {
            }
        }
    }

    public static void deleteFileQuietly(List<Path> files) {
        for (Path file : files) {
            try {
                Files.deleteIfExists(file);
            } catch (IOException | SecurityException e) {
            }
        }
    }

}
