package com.zalmevik.hiphone.gamecenter;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs each test in a sandbox of its own, so each starts the app in a fresh process as a device does: the app
 * keeps its state in static singletons, which a shared sandbox would carry from one test into the next. The stand-in
 * servers stay outside the sandboxes: one set of servers on ports 80/443 serves every test.
 */
public class FreshAppRunner extends RobolectricTestRunner {
    public FreshAppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("process." + method.getDeclaringClass().getName() + "." + method.getName())
                .doNotAcquirePackage("standin.") // the stand-in servers outlive each test's sandbox
                .build();
    }
}
