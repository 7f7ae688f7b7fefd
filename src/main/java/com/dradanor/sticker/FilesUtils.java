package com.dradanor.sticker;

import java.io.File;

public class FilesUtils {

    /**
     * The identifier of the pack unzipped in folder: the name of its .json file, without the
     * extension. Null when the folder holds no .json file.
     */
    public static String getActualIDOfPack(String folder) {
        File[] files = new File(folder).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".json")) {
                    return file.getName().substring(0, file.getName().length() - ".json".length());
                }
            }
        }
        return null;
    }
}
