/*
 * Runs PatchHelper.patchFile on resource files copied into a temporary folder: an old package, a
 * patch and the expected new package. A return of 0 comes with output equal to the expected bytes.
 * A cut or altered patch gives nonzero results and no output, and an empty or missing old path
 * gives -101 or -102.
 */
package com.zalmevik.smartupdate.bspatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The native bspatch (libPatcher) through PatchHelper, as patch updates and self-upgrade call it. */
@RunWith(RobolectricTestRunner.class)
public class PatchHelperTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private PatchHelper helper;
    private File old, patch, out;

    @Before
    public void setUp() throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // the app finishes its start-up
        helper = PatchHelper.getInstance(RuntimeEnvironment.getApplication());
        old = copy("old.apk");
        patch = copy("new.patch");
        out = new File(tmp.getRoot(), "out.apk");
    }

    /**
     * Copies a classpath resource under /patch/ into the temporary folder so the native code gets
     * a real file path. A missing resource leaves the stream null, and Files.copy then throws.
     */
    private File copy(String name) throws Exception {
        File f = new File(tmp.getRoot(), name);
        try (InputStream in = getClass().getResourceAsStream("/patch/" + name)) {
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return f;
    }

    @Test
    public void patchRebuildsTheNewPackage() throws Exception {
        assertEquals(0, helper.patchFile(old.getPath(), out.getPath(), patch.getPath()));
        // new.apk is copied only to read its bytes, which are compared whole with the rebuilt
        // file.
        assertArrayEquals(Files.readAllBytes(copy("new.apk").toPath()), Files.readAllBytes(out.toPath()));
    }

    @Test
    public void corruptOrTruncatedPatchFails() throws Exception {
        byte[] bytes = Files.readAllBytes(patch.toPath());
        // Dropping the last 20 bytes cuts the patch short.
        Files.write(patch.toPath(), Arrays.copyOf(bytes, bytes.length - 20));
        assertNotEquals(0, helper.patchFile(old.getPath(), out.getPath(), patch.getPath()));
        // bytes still holds the whole patch, so only its first byte differs from the good one.
        bytes[0] = 'X';
        Files.write(patch.toPath(), bytes);
        assertNotEquals(0, helper.patchFile(old.getPath(), out.getPath(), patch.getPath()));
        // Neither failed run leaves an output file behind.
        assertFalse(out.exists());
    }

    @Test
    public void missingPathOrFileIsRefusedBeforeTheNativeCall() {
        // out and patch are valid here, so only the old-file argument decides these results: -101
        // for an empty path, -102 for a path with no file.
        assertEquals(-101, helper.patchFile("", out.getPath(), patch.getPath()));
        assertEquals(-102, helper.patchFile(old.getPath() + ".gone", out.getPath(), patch.getPath()));
    }
}
