package com.zalmevik.hiphone.base.patchutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.hiphone.base.activity.DownloadTest;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.DeviceHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import com.zalmevik.hitv.download.bean.DownloadTask;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.StandIns;

/** A patch that does not fit the installed package falls back to the full package. */
@RunWith(FreshAppRunner.class)
public class PatchUtilTest {
    private static final String STAR = "com.example.game.starblaster";

    @Test
    public void aPatchThatDoesNotFitTheInstalledPackageFallsBackToTheFullPackage() throws Exception {
        DeviceHost.storage();
        AppHost host = new AppHost(true);
        // version 2 as installed, but its file is not the one the patch was made from
        DeviceHost.install(host.app, STAR, 2, "1.1.0", "Star Blaster",
                DeviceHost.marketFile("apk/com.example.game.jewelcascade-14.apk"));
        host.settle(1);
        MobileAppInfo info = DownloadTest.listing(1001, "Star Blaster", STAR, 3);
        info.setPatchUrl("https://game.phone.example/mobilegame/files/apk/" + STAR + "-2-3.patch");
        info.setPatchFileSize(DeviceHost.marketFile("apk/" + STAR + "-2-3.patch").length());
        info.setPatchMd5(DeviceHost.md5(DeviceHost.marketFile("apk/" + STAR + "-2-3.patch")));
        info.setTargetApkPatchVersion(2);
        DownloadTask task = DownloadTest.download(info);
        assertTrue(task.isPatchTask());
        assertNotNull(DownloadTest.installer(host)); // once a package is there
        // the patched file is no package (error 25), so the full package is fetched instead
        assertEquals(6, task.getState().getStateValue());
        assertFalse(task.isPatchTask());
        assertEquals(1, StandIns.received(STAR + "-2-3.patch").size());
        assertEquals(1, StandIns.received(STAR + "-3.apk").size());
        assertArrayEquals(Files.readAllBytes(DeviceHost.marketFile("apk/" + STAR + "-3.apk").toPath()),
                Files.readAllBytes(task.getSaveFile().toPath()));
    }
}
