/*
 * Answers each query on demand from Build constants, the context's resources and package, the
 * default locale, the Java runtime and the session holder. Only the install id is held in a field.
 * initialize must run before getAnonymousId, getIdentifier and getInstallId, which return null
 * until then; it reads the id stored under "installId" or makes a random UUID and writes it back.
 * Credentials are rebuilt from the session on each call, so getIdentifiedBy and getProfileId
 * follow whoever is signed in at that moment.
 */
package app.support.core;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

import app.session.SessionHolder;
import app.storage.ConfigStore;
import app.store.model.Credentials;

import com.helpshift.util.AppUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * Reads the device and app facts from the system, and keeps the install's own id in the key-value
 * store so that it stays the same across starts.
 */
public class DeviceInfoImpl implements DeviceInfo {
    private final Context context;
    private final KeyValueStore store;
    private static final String INSTALL_ID_KEY = "installId";
    private String installId;

    public DeviceInfoImpl(Context context, KeyValueStore store, ConfigStore configStore) {
        this.context = context;
        this.store = store;
    }

    /**
     * Reads the install id, making and storing one on the first start.
     */
    public void initialize() {
        // An id stored by an earlier start is reused as is, so a new UUID is made only when none
        // is stored.
        installId = store.getString(INSTALL_ID_KEY, null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            store.putString(INSTALL_ID_KEY, installId);
        }
    }

    @Override
    public String getPlatform() {
        // Reports the device manufacturer, not an OS or platform name.
        return Build.MANUFACTURER;
    }

    @Override
    public String getVersion() {
        return AppUtils.getAppVersionName(context);
    }

    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getOsType() {
        // The API level as text, for example "33", unlike the release name that getOsVersion
        // gives.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    @Override
    public String getOrientation() {
        int orientation = context.getResources().getConfiguration().orientation;
        // Any other value, including an undefined orientation, reports "portrait".
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
    }

    @Override
    public String getAnonymousId() {
        return installId;
    }

    @Override
    public String getIdentifiedBy() {
        Credentials credentials = getCredentials();
        // Null whenever the session holds no credentials.
        return credentials == null ? null : credentials.user;
    }

    @Override
    public String getIdentifier() {
        return installId;
    }

    @Override
    public String getDevice() {
        return Build.DEVICE;
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public String getBrandName() {
        return Build.BRAND;
    }

    @Override
    public String getTabletInfo() {
        // Keeps only the size bits: a large layout (3) or extra large (4) gives "true", while a
        // normal one (2) gives "false".
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return String.valueOf(size >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().toString();
    }

    @Override
    public String getProfileId() {
        return getIdentifiedBy();
    }

    @Override
    public String getAppVersionName() {
        return AppUtils.getAppVersionName(context);
    }

    @Override
    public String getAppName() {
        return AppUtils.getAppName(context);
    }

    @Override
    public String getAppIcon() {
        return String.valueOf(AppUtils.getAppIcon(context));
    }

    @Override
    public String getAppKey() {
        return context.getPackageName();
    }

    @Override
    public String getInstallId() {
        return installId;
    }

    @Override
    public String getScreenResolution() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width first, for example "1080x2340".
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    @Override
    public String getCarrierName() {
        return null;
    }

    @Override
    public String getMemoryInfo() {
        Runtime runtime = Runtime.getRuntime();
        // Heap bytes in use by this process's Java runtime: with 64 MiB total and 20 MiB free this
        // gives "46137344".
        return String.valueOf(runtime.totalMemory() - runtime.freeMemory());
    }

    @Override
    public String getMetricType() {
        return Build.TYPE;
    }

    @Override
    public String getMetricBuild() {
        return Build.DISPLAY;
    }

    @Override
    public Credentials getCredentials() {
        // Read fresh on each call; the built Credentials carry the package name as app key and
        // null as the last field.
        app.session.Credentials credentials = SessionHolder.getCredentials();
        if (credentials == null) {
            return null;
        }
        return new Credentials(credentials.getUserId(), credentials.getUserName(),
                getAppKey(), null);
    }
}
