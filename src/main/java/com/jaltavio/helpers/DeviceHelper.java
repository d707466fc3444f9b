/*
 * Lists the folders that can serve as storage: the primary external storage and each path in the
 * SECONDARY_STORAGE environment variable. A folder is kept only when it is an existing directory
 * whose canonical path is new. The kept folders are then named by position in a LinkedHashMap, so
 * iteration keeps that order.
 */
package com.jaltavio.helpers;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceHelper {

    private static final String SD_CARD = "sdCard";
    private static final String EXTERNAL_SD_CARD = "externalSdCard";

    /**
     * The storages of this device, each an existing folder: the primary external storage, then
     * the folders listed in SECONDARY_STORAGE (':'-separated), without duplicates. Keys follow the
     * order: "sdCard", "externalSdCard", "sdCard_3", "sdCard_4"…, so the first existing storage is
     * always "sdCard".
     */
    public static Map<String, File> getAllStorageLocations() {
        List<File> dirs = new ArrayList<>();
        List<String> paths = new ArrayList<>();

        addIfExists(Environment.getExternalStorageDirectory(), dirs, paths);

        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary != null) {
            // Empty pieces, as from "a::b" or a trailing colon, are skipped.
            for (String path : secondary.split(":")) {
                if (!path.trim().isEmpty()) {
                    addIfExists(new File(path.trim()), dirs, paths);
                }
            }
        }

        Map<String, File> storages = new LinkedHashMap<>();
        for (int i = 0; i < dirs.size(); i++) {
            String key;
            if (i == 0) {
                key = SD_CARD;
            } else if (i == 1) {
                key = EXTERNAL_SD_CARD;
            } else {
                // The third and later folders take their one-based position: index 2 gives
                // "sdCard_3" and index 3 gives "sdCard_4".
                key = SD_CARD + "_" + (i + 1);
            }
            storages.put(key, dirs.get(i));
        }
        return storages;
    }

    private static void addIfExists(File dir, List<File> dirs, List<String> paths) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        String path;
        try {
            // The canonical path resolves links and "..", so two routes to one folder count once.
            // If it cannot be read, the absolute path is compared instead.
            path = dir.getCanonicalPath();
        } catch (IOException e) {
            path = dir.getAbsolutePath();
        }
        if (!paths.contains(path)) {
            paths.add(path);
            dirs.add(dir);
        }
    }
}
