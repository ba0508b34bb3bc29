package com.zalmevik.hitv.util;

import java.io.File;
import java.util.List;

/**
 * Deletes download files off the caller's thread. Mode 0 deletes the one file; mode 1 deletes
 * every file of the list, and the one file as well when it is given. Directories are deleted with
 * their content; missing files are skipped.
 */
public class FileDeleteThread implements Runnable {

    public static final int MODE_SINGLE = 0;
    public static final int MODE_LIST = 1;

    private final File file;
    private final List<File> files;
    private final int mode;

    public FileDeleteThread(File file, List<File> files, int mode) {
        this.file = file;
        this.files = files;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == MODE_LIST && files != null) {
            for (File f : files) {
                FileUtil.deleteDownloadFile(f);
            }
        }
        if (file != null) {
            FileUtil.deleteDownloadFile(file);
        }
    }
}
