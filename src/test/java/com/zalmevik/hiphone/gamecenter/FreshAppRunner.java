package com.zalmevik.hiphone.gamecenter;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import javax.inject.Named;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ResourcesMode;
import org.robolectric.annotation.SQLiteMode;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.SandboxManager;
import org.robolectric.internal.bytecode.ClassInstrumentor;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.ShadowProviders;
import org.robolectric.pluginapi.Sdk;

/**
 * Runs each test in a sandbox of its own, so each starts the app in a fresh process as a device does: the app
 * keeps its state in static singletons, which a shared sandbox would carry from one test into the next. The stand-in
 * servers stay outside the sandboxes: one set of servers on ports 80/443 serves every test. Each sandbox loads a copy
 * of the app's native library (libPatcher) of its own: the JVM binds a library file to the first class loader that
 * loads it, so a second sandbox loading the same file would fail.
 */
public class FreshAppRunner extends RobolectricTestRunner {
    public FreshAppRunner(Class<?> testClass) throws InitializationError {
        super(testClass, defaultInjector().bind(SandboxManager.SandboxBuilder.class, Builder.class).build());
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("process." + method.getDeclaringClass().getName() + "." + method.getName())
                .doNotAcquirePackage("standin.") // the stand-in servers outlive each test's sandbox
                .build();
    }

    @Override
    protected void finallyAfterTest(FrameworkMethod method) {
        super.finallyAfterTest(method);
        // the app's crash handler ends its process; threads the ended test leaves behind must not end the JVM
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Builds the sandboxes as Robolectric does, with the class loader below. */
    public static class Builder implements SandboxManager.SandboxBuilder {
        private final AndroidSandbox.TestEnvironmentSpec spec;
        private final ClassInstrumentor instrumentor;
        private final ShadowProviders providers;

        public Builder(AndroidSandbox.TestEnvironmentSpec spec, ClassInstrumentor instrumentor,
                ShadowProviders providers) {
            this.spec = spec;
            this.instrumentor = instrumentor;
            this.providers = providers;
        }

        @Override
        public AndroidSandbox build(InstrumentationConfiguration config, Sdk runtimeSdk, Sdk compileSdk,
                ResourcesMode.Mode resourcesMode, SQLiteMode.Mode sqliteMode) {
            return new AndroidSandbox(runtimeSdk, compileSdk, resourcesMode, spec,
                    new OwnLibraryClassLoader(config, runtimeSdk, instrumentor), providers, sqliteMode);
        }
    }

    /** Finds a native library on java.library.path and hands out a copy of it for this loader. */
    public static class OwnLibraryClassLoader extends AndroidSandbox.SdkSandboxClassLoader {
        public OwnLibraryClassLoader(InstrumentationConfiguration config, @Named("runtimeSdk") Sdk runtimeSdk,
                ClassInstrumentor instrumentor) {
            super(config, runtimeSdk, instrumentor);
        }

        @Override
        protected String findLibrary(String name) {
            String file = System.mapLibraryName(name);
            for (String dir : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
                File lib = new File(dir, file);
                if (lib.isFile()) {
                    try {
                        File copy = File.createTempFile(name + "-", "-" + file);
                        copy.deleteOnExit();
                        Files.copy(lib.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        return copy.getPath();
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
            }
            return null;
        }
    }
}
