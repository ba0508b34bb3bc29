package com.zalmevik.hiphone.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.service.AutoUpdateService;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import com.zalmevik.hitv.hicloud.service.MessageService;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import standin.AdLogStandIn;
import standin.StandIns;

/** A crash is reported (on Wi-Fi only) with the log host's strategy, the app's services stop, the process ends. */
@RunWith(FreshAppRunner.class)
public class CrashHandlerTest {

    /**
     * The end of the process, as the host sees it: System.exit is stopped and counted instead of ending the JVM
     * (System.setSecurityManager works on Java 17; later JDKs need -Djava.security.manager=allow).
     */
    private static final class ProcessEnd extends SecurityManager {
        final List<Integer> exits = new ArrayList<>();

        @Override
        public void checkExit(int status) {
            synchronized (exits) {
                exits.add(status);
            }
            throw new SecurityException("process ended");
        }

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }
    }

    @Test
    public void crashIsReportedOnWifiOnlyThenServicesStopAndTheProcessEnds() throws Exception {
        AppHost host = new AppHost(true);
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler); // set at the app's start
        ProcessEnd end = new ProcessEnd();
        System.setSecurityManager(end);
        try {
            // on mobile data: no report, but the services stop and the process ends
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            crash(new IllegalArgumentException("first"));
            assertEquals(1, end.exits.size());
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            assertEquals(MessageService.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
            assertEquals(AutoUpdateService.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());

            // on Wi-Fi: the strategy from the log host, then the report to the exception address it names
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            crash(new IllegalStateException("second"));
            assertEquals(2, end.exits.size());
            for (int i = 0; i < 10 && AdLogStandIn.uploads("cloudlog/exception").isEmpty(); i++) {
                host.settle(1);
            }
        } finally {
            System.setSecurityManager(null);
        }
        List<StandIns.Request> strategy = StandIns.received("log/get_dotexception_strategy");
        assertEquals(1, strategy.size());
        assertEquals("api-gps.cloudlog.example", strategy.get(0).host);
        assertEquals(HiAppBaseStore.mApp.getAppKey(), strategy.get(0).param("appKey"));
        List<String> reports = AdLogStandIn.uploads("cloudlog/exception");
        assertEquals(1, reports.size()); // the crash on mobile data was not reported
        JSONObject report = new JSONObject(reports.get(0));
        assertEquals("099", report.getString("eventType"));
        assertEquals("199", report.getString("eventPos"));
        assertEquals("CrashHandlerException", report.getString("operationName"));
        assertEquals("IllegalStateException", report.getString("exceptionName"));
        assertTrue(report.getString("exceptionInfo").contains("java.lang.IllegalStateException: second"));
        assertEquals(host.app.getPackageName(), report.getString("appName"));
    }

    /** An exception nothing catches, on a thread of the app's. */
    private static void crash(final RuntimeException e) throws InterruptedException {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                throw e;
            }
        });
        t.start();
        t.join(20000);
    }
}
