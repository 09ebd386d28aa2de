/*
 * Declares the device, app, install and user facts as string getters, so callers read them without
 * touching the platform themselves.
 */
package app.support.core;

import app.store.model.Credentials;

/**
 * What requests, analytics and reports tell about the device, the app and this install.
 */
public interface DeviceInfo {
    String getPlatform();

    String getVersion();

    String getOsVersion();

    String getOsType();

    String getOrientation();

    String getAnonymousId();

    String getIdentifiedBy();

    String getIdentifier();

    String getDevice();

    String getDeviceModel();

    String getBrandName();

    String getTabletInfo();

    String getLanguage();

    String getProfileId();

    String getAppVersionName();

    String getAppName();

    String getAppIcon();

    String getAppKey();

    String getInstallId();

    String getScreenResolution();

    String getCarrierName();

    String getMemoryInfo();

    String getMetricType();

    String getMetricBuild();

    /**
     * The one getter that returns a model instead of text.
     */
    Credentials getCredentials();
}
