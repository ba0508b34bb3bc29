/*
 * Resolves a host name in three steps. An address literal is only parsed. A name found in the
 * shared DnsCache is answered from it. Any other name goes to the system resolver, and a
 * successful answer is written both to DnsCache and to a JSON file named after the host. The file
 * is read only when the system resolver throws. failed() passes connection failures on to DnsCache
 * with a short ttl.
 */
package com.ju.lib.datacommunication.network.http.dns;

import android.os.SystemClock;

import com.ju.lib.datacommunication.network.http.core.HiHttpClient;
import com.ju.lib.datacommunication.network.http.core.HostInfo;
import com.ju.lib.datacommunication.network.http.core.HttpStack;

import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Caching resolver: answers from DnsCache while an entry's ttl lasts, else asks the system
 * resolver and keeps its IPv4 answer in DnsCache and in a file per host under the cache
 * directory. When the system resolver fails, the host's last answer on file is used.
 */
public class HttpDns extends HttpStack.Dns {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /** Seconds an answer is kept. */
    private static final long DEFAULT_TTL = 10 * 60;
    /** Seconds an answer is kept at most after a connection to its only address failed. */
    private static final long FAILED_TTL = 30;

    /**
     * May be null; then save does nothing and load finds nothing, so only DnsCache and the system
     * resolver take part.
     */
    private final File mCacheDir;

    /**
     * The tree names no HTTP-DNS service, so client (the resolver stack) and deviceId, its query
     * parameters, have nothing to ask.
     */
    public HttpDns(HiHttpClient client, File cacheDir, String deviceId) {
        this.mCacheDir = cacheDir;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }
        // getAllByName on a literal does no lookup, so literals never enter the cache or a file.
        if (Tools.checkIP(hostname)) {
            return Arrays.asList(InetAddress.getAllByName(hostname));
        }
        DnsCache cache = DnsCache.getInstance();
        HostInfo info = cache.get(hostname);
        // A hit never reaches the system resolver; each cached text becomes an address carrying
        // the host name.
        if (info != null) {
            return toAddresses(info);
        }
        InetAddress[] addresses;
        try {
            addresses = InetAddress.getAllByName(hostname);
        } catch (UnknownHostException e) {
            // A file answer is returned but not put back into DnsCache, so the next lookup tries
            // the system resolver again first.
            HostInfo saved = load(hostname);
            if (saved != null) {
                return toAddresses(saved);
            }
            throw e;
        }
        // Only IPv4 texts are kept. An IPv6-only answer caches nothing, so every lookup of that
        // host goes to the system resolver.
        Set<String> ips = new LinkedHashSet<>();
        for (InetAddress address : addresses) {
            if (address instanceof Inet4Address) {
                ips.add(address.getHostAddress());
            }
        }
        if (!ips.isEmpty()) {
            info = new HostInfo.Builder()
                    .setHostName(hostname)
                    .setTtl(DEFAULT_TTL)
                    .setClientTimeStamp(SystemClock.elapsedRealtime())
                    .addIps(ips)
                    .build();
            cache.put(info);
            save(info);
        }
        // The caller gets the full system answer in its order, including any IPv6 addresses that
        // were not cached.
        return Arrays.asList(addresses);
    }

    @Override
    public void failed(String hostname, InetAddress address) {
        // Nothing on file changes here, so the saved answer stays as the fallback.
        DnsCache.getInstance().failed(hostname, address, FAILED_TTL);
    }

    private static List<InetAddress> toAddresses(HostInfo info) throws UnknownHostException {
        List<InetAddress> result = new ArrayList<>(info.ipSize());
        for (String ip : info.getIps()) {
            // A literal is parsed, not looked up.
            result.add(InetAddress.getByAddress(info.getHostName(), InetAddress.getByName(ip).getAddress()));
        }
        return result;
    }

    private File fileOf(String hostname) {
        return mCacheDir == null ? null : new File(mCacheDir, hostname);
    }

    private void save(HostInfo info) {
        File file = fileOf(info.getHostName());
        // The directory is made on demand; if it neither exists nor can be made, the answer lives
        // only in DnsCache.
        if (file == null || (!mCacheDir.isDirectory() && !mCacheDir.mkdirs())) {
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(Tools.toJson(info).getBytes(UTF_8));
        } catch (IOException | JSONException e) {
            // Opening the stream has already emptied the file, so a failed write removes it rather
            // than leaving a partial answer.
            file.delete();
        } finally {
            close(out);
        }
    }

    private HostInfo load(String hostname) {
        File file = fileOf(hostname);
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // read may return fewer bytes than asked, hence the loop. For example, a 300-byte file
            // may arrive as 256 then 44. It stops early at end of stream, and only the bytes
            // actually read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return Tools.parseItem(hostname, new String(data, 0, read, UTF_8));
        } catch (IOException | JSONException e) {
            // An unreadable or malformed file counts as no saved answer, so lookup rethrows the
            // resolver's own UnknownHostException.
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Close errors are dropped so they can't replace the result or the exception already on its
     * way.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
