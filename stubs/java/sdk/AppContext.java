// Stand-in for the YX printer SDK's initialiser, which can't be had: the member the app calls. It
// keeps the application; the stand-in SDK needs no licence key and checks none.
package sdk;

import android.app.Application;

public final class AppContext {
    static Application application;

    private AppContext() {
    }

    public static void initialize(Application app, String key) {
        application = app;
    }
}
