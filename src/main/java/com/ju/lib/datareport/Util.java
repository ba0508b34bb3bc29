/*
 * Closes any number of streams quietly, skipping nulls, for callers that have nothing to do when a
 * close fails.
 */
package com.ju.lib.datareport;

import java.io.Closeable;
import java.io.IOException;

class Util {
    
    private Util() {}
    
    /**
     * 关闭流，忽略{@code null}和关闭时的异常。
     */
    public static void close(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    // Only IOException is swallowed; an unchecked exception from close stops the
                    // loop and leaves the remaining streams open.
                    closeable.close();
                } catch (IOException e) {}
            }
        }
    }
    
}
