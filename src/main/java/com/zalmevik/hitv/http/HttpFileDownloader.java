/*
 * Fetches images over HTTP into a directory on disk and decodes them into bitmaps, with an
 * in-memory cache keyed by URL in front. downloadBinaryFile checks that cache unless caching is
 * off, then handlePic reads a file already on disk if it decodes, and otherwise downloads through
 * the shared static client, writes the body to the file and decodes it with getImageFromFile,
 * which downsamples to a requested size. downloadFile is a static variant that writes any URL's
 * body to a new file without decoding it. Each constructor first runs checkDirs so the directory
 * and its .nomedia marker exist before any download.
 */
package com.zalmevik.hitv.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.zalmevik.hitv.cache.ImageCache;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.CommonTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpFileDownloader {

    /**
     * Static, so every instance and the static downloadFile share one client taken from the pool
     * when the class loads; getClient fetches a new one if it is ever null.
     */
    static DefaultHttpClient client = HttpClientPool.getHttpClient();
    /**
     * Default capacity passed to ImageCache.getInstance; the sized constructors overwrite it
     * before that call, so their itemCount is what reaches the cache.
     */
    private int maxCapacity = 50;
    private static final long MAX_PIXELS = 1920 * 1080;
    ImageCache imageCache = null;
    /**
     * When false, downloadBinaryFile skips the cache for both reading and storing and goes
     * straight to handlePic.
     */
    private boolean cachable = true;

    public HttpFileDownloader(String targetDir) {

        checkDirs(targetDir);
        imageCache = ImageCache.getInstance(maxCapacity);
    }

    public HttpFileDownloader(String targetDir, int itemCount) {
        checkDirs(targetDir);
        this.maxCapacity = itemCount;
        imageCache = ImageCache.getInstance(maxCapacity);
    }

    public HttpFileDownloader(String targetDir, int itemCount, boolean cachable) {
        checkDirs(targetDir);
        maxCapacity = itemCount;
        imageCache = ImageCache.getInstance(maxCapacity);
        this.cachable = cachable;
    }

    /**
     * Passing 0 for both sizes disables downsampling, because getImageFromFile only computes a
     * sample size when both are greater than zero.
     */
    public Bitmap downloadBinaryFile(String url, String targetDir, String fileName) {
        return downloadBinaryFile(url, targetDir, fileName, 0, 0);
    }

    public Bitmap downloadBinaryFile(String url, String targetDir, String fileName, int reqWidth,
            int reqHeight) {

        Bitmap bm = null;
        // Rejects the call only when both url and fileName are empty; if just one is empty the
        // request goes on.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(fileName)) {
            HiLog.w("can't get null bitmap");
            return null;
        }

        if (!cachable) {
            HiLog.i("cachable is false , try to  download ...");
            return handlePic(url, targetDir, fileName, reqWidth, reqHeight);
        }

        // The key is used only in log messages; the cache is read and written by url alone, so two
        // calls for the same url with different sizes get back the same cached bitmap.
        final String cacheKey = fileName + "_" + reqWidth + "_" + reqHeight;
        HiLog.i("try to get image from cache.....");
        bm = imageCache.getImage(url);
        if (bm == null) {
            HiLog.i("cache not find,try to download : " + cacheKey);
            bm = handlePic(url, targetDir, fileName, reqWidth, reqHeight);

            if (bm != null) {
                HiLog.i("download success,try to cache:" + cacheKey);
            }
            imageCache.cacheImage(bm, url);
        }
        return bm;
    }

    /**
     * mkdirs' result is ignored here; an empty .nomedia file tells the Android media scanner not
     * to index the downloaded images. A failure to create it is only logged.
     */
    private void checkDirs(String targetDir) {
        File mDirFile = new File(targetDir);
        mDirFile.mkdirs();

        final String nomediaFilePath = targetDir + "/.nomedia";
        final File nomediaFile = new File(nomediaFilePath);
        if (!nomediaFile.exists()) {
            try {
                nomediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                HiLog.e("error in create .nomedia");

            }
        }
    }

    private Bitmap handlePic(String url, String targetDir, String fileName, int reqWidth,
            int reqHeight) {
        Bitmap bitmap = null;

        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(fileName)) {
            HiLog.w("can't get null bitmap");
        } else {
            // The local file path is targetDir plus fileName joined with the platform separator.
            String picPath = targetDir + File.separator + fileName;

            File mDirFile = new File(targetDir);
            try {
                // mkdirs returns false when the directory already exists, so the exists check
                // separates that case from a real failure; either way the method carries on.
                boolean isBool = mDirFile.mkdirs();
                if (!isBool) {
                    if (!mDirFile.exists()) {
                        HiLog.e("error in create dirs");
                    }

                }
            } catch (SecurityException ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            File saveFile = new File(picPath);

            // A file already on disk is decoded first; if decoding throws or yields null, bitmap
            // stays null and the image is downloaded again over the same path.
            if (!CommonTools.isEmpty(targetDir) && saveFile.exists()) {
                try {
                    bitmap = getImageFromFile(saveFile, reqWidth, reqHeight);
                } catch (Exception e1) {
                    HiLog.e("get bitmap from file:" + fileName + "failed!");
                }

            }

            HttpGet request = null;
            InputStream inputStream = null;
            FileOutputStream fos = null;
            HttpEntity entity = null;

            if (bitmap == null) {
                getClient();
                try {
                    request = new HttpGet(url);
                    HttpResponse response = client.execute(request);
                    int code = response.getStatusLine().getStatusCode();
                    // Any status other than 200 aborts and returns null; the finally block below
                    // still runs and releases the request.
                    if (code != 200) {
                        HiLog.e("error in downloading pic ,errorcode:" + code);
                        request.abort();
                        return null;
                    }
                    entity = response.getEntity();
                    if (null == entity) {
                        return null;
                    }
                    inputStream = entity.getContent();

                    if (saveFile.exists()) {
                        saveFile.delete();
                        saveFile.createNewFile();
                    }
                    fos = new FileOutputStream(saveFile);

                    byte[] buffer = new byte[1024];
                    int len = -1;
                    while ((len = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();

                    // Decoding from the saved file, not the network stream, lets getImageFromFile
                    // read the bounds first and then decode again with the chosen sample size.
                    bitmap = getImageFromFile(saveFile, reqWidth, reqHeight);
                } catch (Exception e) {
                    HiLog.e("error in get request from downloadpic：" + url + " file:" + fileName);
                    // The partly written file is deleted only once the output stream was opened,
                    // so a failure before that leaves any earlier file on disk.
                    if (null != fos) {
                        saveFile.delete();
                    }
                    return null;
                } finally {
                    // The request is aborted and the stream, file and entity are closed whether
                    // the download succeeded, failed or returned early.
                    if (null != request) {
                        request.abort();
                    }
                    if (null != inputStream) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            HiLog.e("error in close stream:" + e.getMessage());
                        }
                    }
                    if (null != fos) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            HiLog.e("error in close fos:" + e.getMessage());
                        }
                    }
                    if (null != entity) {
                        try {
                            entity.consumeContent();
                        } catch (IOException e) {
                            HiLog.e("error in close entity:" + e.getMessage());
                        }
                    }
                }
            }
        }

        return bitmap;
    }

    /**
     * Rounds the initial size up to a power of two when it is 8 or less, otherwise up to a
     * multiple of 8, and then doubles it: initial 3 becomes 4 and returns 8; initial 10 becomes 16
     * and returns 32.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength,
            long maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize = 1;
        if (initialSize <= 8) {
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize * 2;
    }

    /**
     * lowerBound is the smallest factor that brings width times height under maxNumOfPixels:
     * 3840x2160 with 1920*1080 gives ceil(sqrt(4)) = 2. upperBound is the factor that keeps the
     * shorter side at minSideLength, or 128 when that is -1. The lower bound wins when the two
     * conflict or when only the pixel limit is given.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength,
            long maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h
                / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math
                .min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        }
        return upperBound;
    }

    /**
     * Lazily refetches the shared client; called before every request in both download paths.
     */
    private static void getClient() {
        if (client == null) {
            client = HttpClientPool.getHttpClient();
        }

    }

    /**
     * skip keeps calling the wrapped stream until n bytes are skipped; when it skips 0, one byte
     * is read to tell a stall from end of stream, and at end of stream it returns fewer than n.
     */
    class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                    int b = read();
                    if (b < 0) {
                        break;
                    } else {
                        bytesSkipped = 1;
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }

    public static void downloadFile(String url, String outPutDir, String fileName) {

        // Unlike downloadBinaryFile, all three arguments must be non-empty here.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(outPutDir)) {
            HiLog.e("can't get null file");
            return;
        }

        String picPath = outPutDir + "/" + fileName;

        File mDirFile = new File(outPutDir);
        try {
            boolean isBool = mDirFile.mkdirs();
            if (!isBool) {
                if (!mDirFile.exists()) {
                    HiLog.e("error in create dirs");
                    // Unlike handlePic, a directory that can't be created ends the download here.
                    return;
                }
            }
        } catch (SecurityException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        File saveFile = new File(picPath);

        // An existing file is never overwritten, and this return comes before the cleanup below,
        // so that file is left untouched.
        if (saveFile.exists()) {
            HiLog.e("error in downloading file ,file exists");
            return;
        }

        RandomAccessFile accessFile = null;
        try {
            // Opening in "rw" mode creates the empty file; from here on the finally block deletes
            // it unless the whole body was written.
            accessFile = new RandomAccessFile(saveFile, "rw");
        } catch (FileNotFoundException e) {
            HiLog.e("error in downloading file ,file not found");
            e.printStackTrace();
            return;
        }

        HttpGet request = null;
        HttpEntity entity = null;
        boolean succeeded = false;

        getClient();

        try {
            request = new HttpGet(url);
            HttpResponse response = client.execute(request);
            int code = response.getStatusLine().getStatusCode();
            if (code != 200) {
                HiLog.e("error in downloading file ,errorcode:" + code);
                request.abort();
                return;
            }
            entity = response.getEntity();
            if (entity != null) {

                InputStream inputStream = null;
                try {
                    inputStream = entity.getContent();
                    // Bytes are written one after another from offset 0 in 8 KB chunks.
                    byte[] buffer = new byte[8192];
                    int len = -1;
                    while ((len = inputStream.read(buffer)) != -1) {
                        accessFile.write(buffer, 0, len);
                    }

                } finally {
                    if (null != inputStream) {
                        inputStream.close();
                    }
                    // If closing or consuming throws, succeeded stays false and the outer catch
                    // logs it.
                    entity.consumeContent();
                }
                HiLog.d("download from ：" + url + " file:" + fileName + " succeed");
                succeeded = true;

            }

        } catch (Exception e) {
            e.printStackTrace();
            HiLog.e("error in get request from ：" + url + " file:" + fileName);
        } finally {
            if (null != request) {
                request.abort();
            }
            if (null != accessFile) {
                try {
                    accessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // succeeded is set only after the full copy, so a non-200 status, a null entity or any
            // exception removes the partial file.
            if (!succeeded) {
                saveFile.delete();
            }
        }
    }

    /**
     * Always returns true.
     */
    public boolean checkSaveStatus() {
        boolean isNormal = true;

        return isNormal;
    }

    /**
     * Scales each axis on its own, so the aspect ratio changes unless w:h matches the source:
     * 200x100 to 100x100 uses factors 0.5 and 1.0. Returns null for a null or recycled input or if
     * creating the bitmap throws.
     */
    private Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = null;

        if (bitmap == null || bitmap.isRecycled()) {
            return BitmapOrg;
        }
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int newWidth = w;
            int newHeight = h;

            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;

            // create a matrix for the manipulation
            Matrix matrix = new Matrix();
            // resize the bit map
            matrix.postScale(scaleWidth, scaleHeight);

            BitmapOrg = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        } catch (Exception e) {
            e.printStackTrace();
            HiLog.e("error in create new bitmap...");
        }
        return BitmapOrg;
    }

    private Bitmap getImageFromFile(File picFile, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        if (picFile == null || !picFile.exists()) {
            HiLog.w("can't get image from an unexists file.");
            return bitmap;
        }

        // The first decode with inJustDecodeBounds only fills outWidth and outHeight and allocates
        // no pixels.
        if (reqWidth > 0 && reqHeight > 0) {
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picFile.getAbsolutePath(), opt);
            // save width and height

            final int height = opt.outHeight;
            final int width = opt.outWidth;

            int scale = 1;

            // The larger rounded ratio becomes the sample size: 1920x1080 asked for 800x600 gives
            // round(1.8) = 2 and round(2.4) = 2, so the image decodes at roughly half size.
            if (reqHeight > 0 && reqWidth > 0 && (height > reqHeight || width > reqWidth)) {
                // Calculate ratios of height and width to requested height and
                // width
                final int heightRatio = Math.round((float) height / (float) reqHeight);
                final int widthRatio = Math.round((float) width / (float) reqWidth);
                // Use the larger ratio as the sample size
                scale = heightRatio < widthRatio ? widthRatio : heightRatio;
            }
            // Keeps the sample size at least 1.
            if (scale <= 0) {
                scale = 1;
            }
            opt.inSampleSize = scale;
        }

        opt.inDither = false;
        // RGB_565 stores 2 bytes per pixel with no alpha, half the memory of ARGB_8888;
        // inJustDecodeBounds is reset so this decode returns pixels.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inJustDecodeBounds = false;

        try {
            bitmap = BitmapFactory.decodeFile(picFile.getAbsolutePath(), opt);
            // After a decode that doesn't throw, even one that returns null, the file's
            // modification time is set to now.
            long modifiedData = System.currentTimeMillis();
            picFile.setLastModified(modifiedData);
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            HiLog.e("error in get image from file:" + picFile.getName());
        }

        return bitmap;
    }

    /**
     * Deletes any existing file, writes the bitmap as PNG to fileName plus ".tmp" and renames that
     * over fileName; a recycled bitmap is skipped.
     */
    private void saveBitmapToFile(Bitmap bitmap, String fileName) {

        if (bitmap == null || TextUtils.isEmpty(fileName)) {
            HiLog.w("trying to save null bitmap");
            return;
        }

        File f1 = new File(fileName);
        OutputStream out = null;
        try {
            if (f1.exists()) {
                f1.delete();
            }

            final File maxfile = new File(fileName + ".tmp");
            out = new FileOutputStream(maxfile);
            if (!bitmap.isRecycled()) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                maxfile.renameTo(new File(fileName));
                HiLog.i("Image saved.");
            }

        } catch (Exception e) {
            e.printStackTrace();
            HiLog.w("Image saved failed! FileNotFoundException");
        } finally {
            if (null != out) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
