/*
 * A Runnable that writes a bitmap as a PNG to fileName. It writes a ".tmp" sibling first and
 * renames it into place only after compression succeeds. Subclasses implement checkStatus, which
 * gates the write: false skips it, and the log treats that case as low free space.
 */
package com.zalmevik.hitv.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zalmevik.hitv.logging.HiLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public abstract class ImageSaveTask implements Runnable {
    String      fileName;
    Bitmap bitmap;

    public ImageSaveTask(Bitmap image, String filename) {
        fileName = filename;
        bitmap = image;
    }

    public void run() {
        saveBitmapToFile(bitmap, fileName);
    }

    private void saveBitmapToFile(Bitmap bitmap, String fileName) {
        // Saving is skipped for a null bitmap or an empty file name.
        if (bitmap == null || TextUtils.isEmpty(fileName)) {
            HiLog.w("trying to save null bitmap");
            return;
        }
        if (!checkStatus()) {
            HiLog.w("Low free space onsd, do not cache " + fileName);
            return;
        }
        File file = new File(fileName);
        OutputStream outStream = null;
        try {
            // A bitmap recycled after the task was queued is skipped, leaving any earlier file
            // in place.
            if (bitmap.isRecycled()) {
                return;
            }
            // The old file is removed before writing, so a failed compression leaves no file at
            // fileName.
            if (file.exists()) {
                file.delete();
            }

            File tmpFile = new File(fileName + ".tmp");
            outStream = new FileOutputStream(tmpFile);
            // For PNG, the quality value 100 is ignored, because the format is lossless. A false
            // result removes the partial temp file.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream)) {
                tmpFile.delete();
                HiLog.w("Image saved failed! compress");
                return;
            }
            tmpFile.renameTo(new File(fileName));
            HiLog.i("Image saved.");
        } catch (Exception e) {
            e.printStackTrace();
            HiLog.w("Image saved failed! FileNotFoundException");
        } finally {
            try {
                if (outStream != null) {
                    outStream.flush();
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Return true to allow the write. Returning false skips it and keeps any existing file.
     */
    public abstract boolean checkStatus();
}
