package com.ixtatec.assistant;

import java.io.File;

public class FileUtils {

    /* deletes a file, or a folder with all it holds */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
