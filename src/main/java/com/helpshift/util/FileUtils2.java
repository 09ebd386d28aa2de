package com.helpshift.util;

import java.io.File;

public class FileUtils2 {
    /**
     * Blank or nonexistent paths give false. Otherwise the result of delete() is returned.
     */
    public static boolean deleteFile(String filePath) {
        File file = getExistingFile(filePath);
        return file != null && file.delete();
    }

    public static boolean canReadFile(String filePath) {
        File file = getExistingFile(filePath);
        return file != null && file.canRead();
    }

    // returns null if file does not exist
    public static File getExistingFile(String filePath) {
        // Blank paths, including whitespace-only ones, return null without creating a File.
        if (!StringUtils.isBlank(filePath)) {
            final File file = new File(filePath);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

}
