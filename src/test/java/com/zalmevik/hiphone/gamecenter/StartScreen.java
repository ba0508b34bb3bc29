package com.zalmevik.hiphone.gamecenter;

import android.content.Intent;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the stand-ins and the app from its launcher activity in Robolectric, and prints
 * each screen's view tree and writes it as a PNG under target/screens. Options (system properties):
 * -Dopen=CLASS opens that activity instead of the launcher; -Dclick=id,id,... clicks those views in turn;
 * -Dwait=N lets N seconds pass before each screen is shown (default 5).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
    private int shot;

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost(true);
        int wait = Integer.getInteger("wait", 5);
        String open = System.getProperty("open", "");
        if (open.isEmpty()) {
            host.launch();
        } else {
            host.open(new Intent().setClassName(host.app, open));
        }
        show(host, wait);
        for (String id : System.getProperty("click", "").split(",")) {
            if (!id.trim().isEmpty()) {
                System.out.println(">> click " + id.trim());
                host.click(id.trim());
                show(host, wait);
            }
        }
    }

    private void show(AppHost host, int wait) throws Exception {
        host.settle(wait);
        host.follow();
        System.out.println(host.screen());
        File png = host.png(new File("target/screens", String.format("%02d-%s.png", ++shot,
                host.current.getClass().getSimpleName())));
        System.out.println("(screenshot " + png + ")");
    }
}
