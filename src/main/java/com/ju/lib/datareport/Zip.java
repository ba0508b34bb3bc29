/*
 * Compresses and decompresses byte arrays with gzip entirely in memory, wrapping any IOException
 * in a RuntimeException. StrategyHelper uses uncompress as the last decoding step for strategy
 * content.
 */
package com.ju.lib.datareport;

import com.ju.lib.utils.log.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

class Zip {
    
    private static final String TAG = Zip.class.getSimpleName();
    
    public byte[] compress(byte[] content) {
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        GZIPOutputStream gzip = null;
        try {
            ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(baos2);
            gzip.write(content);
            gzip.flush();
            // 关闭后才写入gzip尾部
            Util.close(gzip);
            
            // Taken after the close above, so the result includes the gzip trailer and can be read
            // back by uncompress.
            byte[] result = baos2.toByteArray();
            LogUtil.d(TAG, "compress ok, " + content.length + " to " + result.length);
            return result;
            
        } catch (IOException e) {
            throw new RuntimeException("compress error! ", e);
        } finally {
            Util.close(gzip);
        }
    }
    
    /**
     * Input that is not gzip data, or is truncated, throws from the stream and surfaces as a
     * RuntimeException; in StrategyHelper.parse that is caught and yields a null strategy.
     */
    public byte[] uncompress(byte[] content) {
        
        ByteArrayInputStream bais = null;
        GZIPInputStream gzip = null;
        ByteArrayOutputStream baos = null;
        
        try {
            bais = new ByteArrayInputStream(content);
            gzip = new GZIPInputStream(bais);
            
            byte[] buf = new byte[1024];
            int count;
            baos = new ByteArrayOutputStream();
            // Copies up to 1024 bytes per read until end of stream, so output length is not
            // limited by the buffer size.
            while ((count = gzip.read(buf)) != -1) {
                baos.write(buf, 0, count);
            }
            
            byte[] result = baos.toByteArray();
            LogUtil.d(TAG, "uncompress ok, " + content.length + " to " + result.length);
            return result;
            
        } catch (IOException e) {
            throw new RuntimeException("uncompress error! ", e);
        } finally {
            Util.close(bais, gzip, baos);
        }
    }
    
}
