// Stand-in for the hidden platform interface android.content.pm.IPackageInstallObserver (host API, removed
// from the SDK). Only what the app's install observers subclass; no platform method takes it, so the
// reflective silent install fails as on a current device and the app uses the system installer.
package android.content.pm;

import android.os.Binder;

public interface IPackageInstallObserver {
    void packageInstalled(String packageName, int returnCode);

    abstract class Stub extends Binder implements IPackageInstallObserver {
    }
}
