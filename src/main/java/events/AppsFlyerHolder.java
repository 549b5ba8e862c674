/*
 * Holds only static members; the private constructor prevents instances.
 */
package events;

import com.appsflyer.AppsFlyerLib;

/**
 * The process's AppsFlyer instance, set up once by the event kit, and the kit's listener that
 * keeps AppsFlyer's advertising-id setting in step with the kit's.
 */
public final class AppsFlyerHolder {

    public static AppsFlyerLib appsFlyer;

    public static final ForegroundListener listener = new ForegroundListener() {
        @Override
        public void onForeground() {
            // Foreground calls do nothing until appsFlyer is assigned. After that, each call
            // pushes the current flag, so a change made while in the background applies at the
            // next foreground.
            if (appsFlyer != null) {
                appsFlyer.setDisableAdvertisingIdentifiers(EventKitState.disableAdvertisingIdentifiers);
            }
        }
    };

    private AppsFlyerHolder() {
    }
}
