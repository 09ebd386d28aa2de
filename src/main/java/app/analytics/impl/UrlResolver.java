package app.analytics.impl;

import app.auth.storage.ConfigStorage;
import app.support.core.SdkComponentProvider;

import com.helpshift.util.StringUtils;

public class UrlResolver {
    private SdkComponentProvider session;

    public UrlResolver(SdkComponentProvider session) {
        this.session = session;
    }

    /**
     * Returns null when the config is excluded or StringUtils.isBlank holds for its identifier. Otherwise it
     * returns the message store's platform id for that identifier.
     */
    public String getUrl(ConfigStorage configStorage) {
        if(configStorage.isExcluded()) return null;
        if(StringUtils.isBlank(configStorage.getIdentifier())) return null;

        return session.getUploader().mapName(configStorage.getIdentifier());
    }
}
