package app.support.settings.config;

import java.util.ArrayList;

/**
 * Server config as the response parser gives it. SettingsStore.saveSettings writes every field
 * except payload and signature, which go on to StorageProvider and ConfigSync.
 */
public class ConfigData {
    public Boolean enabled;
    public Boolean visible;
    public Boolean required;
    public Boolean allowed;
    public Boolean active;
    public Integer maxCount;
    public Integer minCount;
    public String title;
    public String subtitle;
    public Boolean hidden;
    public Boolean locked;
    public Boolean muted;
    public Boolean pinned;
    public Boolean archived;
    public Long since;
    public Long until;
    public Boolean shared;
    public Boolean cached;
    public Long delay;
    public Long interval;
    public Long timeout;
    public ArrayList<String> stringGroups;
    public Integer limit;
    public Boolean expirable;
    public Long duration;
    public String analyticsKey;
    public String analyticsUrl;
    public boolean analyticsActive;
    public SessionConfig sessionConfig;
    public SyncState syncState;
    public String payload;
    public String signature;
}
