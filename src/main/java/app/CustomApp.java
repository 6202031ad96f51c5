package app;

import android.app.Application;

public class CustomApp extends Application {

    private static CustomApp instance;
    /** The config call's address, made from the server setting. */
    public static String configUrl;
    private AppPrefs prefs;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefs = new AppPrefs(this);
        configUrl = prefs.getServerUrl() + "config";
    }

    public static CustomApp getInstance() {
        return instance;
    }

    public AppPrefs getPrefs() {
        return prefs;
    }

    /** This install's own id, made once. */
    public static String getInstallId() {
        return instance.prefs.getInstallId();
    }
}
