package com.storage.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Replacement for the outside file-storage helper the app uses for its cached JSON files: a small
 * text-file store under the app's private files directory.
 */
public class FileStorage {
    private final Context context;

    public FileStorage(Context context) {
        this.context = context;
    }

    public String getRootPath() {
        return context.getFilesDir().getAbsolutePath();
    }

    public boolean exists(String path) {
        return new File(path).isFile();
    }

    /**
     * Returns null when the file can't be read.
     */
    public String readFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Replaces the file's content with text; returns false when it can't be written.
     */
    public boolean writeFile(String path, String text) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
