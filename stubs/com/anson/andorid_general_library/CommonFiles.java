// Replacement for CommonFiles of com.anson.andorid_general_library, the app maker's own general
// library, which no registry reachable here serves. Written from the app's calls: local backups are
// "<name>.txt" files under SDCARD_PATH/<dir>, which LocalRestoreDialogBuilder lists and reads back.
package com.anson.andorid_general_library;

import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class CommonFiles {

    /** Root of the shared external storage. */
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();

    /**
     * Writes content as SDCARD_PATH/dir/name.txt, creating dir when missing, and returns the
     * written file's name.
     */
    public static String saveContentToSdcard(String tag, String dir, String name, String content) throws IOException {
        File folder = new File(SDCARD_PATH, dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        File file = new File(folder, name + ".txt");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(tag, "Cannot write " + file + ": " + e);
            throw e;
        }
        return file.getName();
    }

    /** The whole file as UTF-8 text. */
    public static String getFileContent(String tag, File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(tag, "Cannot read " + file + ": " + e);
            throw e;
        }
    }
}
