/*
 * Its constructor accepts a provider and container and stores neither.
 */
package app.profile;

import app.concurrent.ServiceContainer;
import app.support.core.SdkComponentProvider;

public class ProfileRepository {
    public ProfileRepository(SdkComponentProvider provider, ServiceContainer container) {
    }
}
