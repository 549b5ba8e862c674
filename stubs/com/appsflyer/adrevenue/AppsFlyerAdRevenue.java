// Stand-in for com.appsflyer.adrevenue.AppsFlyerAdRevenue (AppsFlyer ad revenue SDK, not served here).
package com.appsflyer.adrevenue;

import android.app.Application;

public class AppsFlyerAdRevenue {
    private static AppsFlyerAdRevenue instance;

    private final Application application;

    private AppsFlyerAdRevenue(Application application) {
        this.application = application;
    }

    /**
     * Only records the instance; the application is never used.
     */
    public static synchronized void initialize(AppsFlyerAdRevenue adRevenue) {
        instance = adRevenue;
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    public static class Builder {
        private final Application application;

        public Builder(Application application) {
            this.application = application;
        }

        public AppsFlyerAdRevenue build() {
            return new AppsFlyerAdRevenue(application);
        }
    }
}
