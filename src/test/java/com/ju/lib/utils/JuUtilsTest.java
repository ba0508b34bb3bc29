/*
 * Robolectric tests that run under SdkRunner with a bare Application and exercise the ju
 * utilities. They check a JSON parse and serialize round trip, the MD5 and SHA-256 hex digests,
 * directory and URI parsing in FilePathConstants, and the process-name lookup, each against values
 * derived from the running app's context.
 */
package com.ju.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import com.ju.lib.utils.encryption.EncryptionUitls;
import com.ju.lib.utils.file.FilePathConstants;
import com.ju.lib.utils.file.FilePathModel;
import com.ju.lib.utils.jsonxml.JsonUtil;
import com.ju.lib.utils.system.Process;
import com.zalmevik.hitv.hicloud.SdkRunner;
import java.io.File;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The ju utilities a caller would use — JSON through LoganSquare, digests, file paths, process name. */
@RunWith(SdkRunner.class)
@Config(application = Application.class) // no app start: the SDK alone
public class JuUtilsTest {

    @Test
    public void jsonParsesAndSerialisesThroughLoganSquare() {
        Map<?, ?> map = JsonUtil.parse("{\"name\":\"sea\",\"count\":3}", Map.class);
        assertEquals("sea", map.get("name"));
        // The count is read through Number, because the JSON parser may box it as Integer or Long;
        // intValue compares either.
        assertEquals(3, ((Number) map.get("count")).intValue());
        // Serializing and parsing again must give an equal map, so no key or value is lost or
        // retyped in the round trip.
        assertEquals(map, JsonUtil.parse(JsonUtil.serialize(map), Map.class));
    }

    @Test
    public void digestsAreLowerCaseHex() {
        // The well-known digests of "abc" fix both the algorithm and the lower-case hex form.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptionUitls.MD5Encrypt("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                EncryptionUitls.SHA256Encrypt("abc"));
        // A null input gives an empty string rather than an exception.
        assertEquals("", EncryptionUitls.MD5Encrypt(null));
    }

    @Test
    public void filePathsAndProcessNameFollowTheApp() {
        Context context = RuntimeEnvironment.application;
        String head = FilePathConstants.getDirectory(context, FilePathConstants.Type.HEADIMAGE);
        assertTrue(head, head.startsWith(context.getFilesDir().getAbsolutePath()));
        FilePathModel bare = FilePathConstants.parseUri(context, "a.png", FilePathConstants.Type.HEADIMAGE);
        // A bare file name is placed directly under the HEADIMAGE directory, joined with the
        // platform separator.
        assertEquals(head + File.separator + "a.png", bare.getFullPath());
        FilePathModel web = FilePathConstants.parseUri(context, "http://host.example/dir/bala.jpg0",
                FilePathConstants.Type.OTHER);
        assertEquals("bala.jpg", web.getName());
        // Under the test runtime the app's process is named after its package.
        assertEquals(context.getPackageName(), Process.getProcessName(context));
    }
}
