package com.sellatia.rootmanager;

import java.io.File;
import java.io.OutputStream;

/**
 * Runs commands in a root shell ("su").
 */
public class RootManager {

    private static RootManager instance;

    public static synchronized RootManager getInstance() {
        if (instance == null) {
            instance = new RootManager();
        }
        return instance;
    }

    /**
     * Captures the screen into path with screencap in a root shell. Returns whether the picture
     * was written; false where there is no root shell.
     *
     * @param path - the PNG file to write
     */
    public boolean screenCap(String path) {
        try {
            // Throws where no su exists; that is caught below and returns false.
            Process process = Runtime.getRuntime().exec("su");
            OutputStream os = process.getOutputStream();
            // exit ends the shell, so waitFor can return.
            os.write(("screencap -p " + path + "\nexit\n").getBytes());
            os.flush();
            // Exit code 0 alone is not enough; the file must also exist and be non-empty.
            return process.waitFor() == 0 && new File(path).length() > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
