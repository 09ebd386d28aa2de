package app.resources.sync;

import com.helpshift.util.Logger;

import app.auth.storage.ConfigStorage;
import app.auth.storage.StorageProvider;
import app.concurrent.ServiceContainer;
import app.support.core.SdkComponentProvider;

/**
 * Checks a fetched config payload against its signature: the MAC of the payload under the app's
 * secret, made by the same signer that signs requests. A payload that fails the check is dropped
 * from the user's stored config.
 */
public class ConfigSync {
    private static final String TAG = ConfigSync.class.getSimpleName();

    private final SdkComponentProvider provider;
    private final ServiceContainer container;

    public ConfigSync(SdkComponentProvider provider, ServiceContainer container) {
        this.provider = provider;
        this.container = container;
    }

    public void sync(ConfigStorage user, String payload, String signature) {
        if (payload == null) {
            return;
        }
        String expected = null;
        try {
            expected = container.getHmacSigner().sign(payload, provider.getApiKey());
        } catch (Exception e) {
            Logger.warn(TAG, "Config payload could not be signed", e);
        }
        if (expected == null || !expected.equals(signature)) {
            StorageProvider storage = container.getStorageProvider();
            storage.saveConfig(user, null);
        }
    }
}
