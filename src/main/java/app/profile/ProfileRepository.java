package app.profile;

import app.concurrent.ServiceContainer;
import app.support.core.SdkComponentProvider;

public class ProfileRepository {
    private final SdkComponentProvider provider;
    private final ServiceContainer container;

    public ProfileRepository(SdkComponentProvider provider, ServiceContainer container) {
        this.provider = provider;
        this.container = container;
    }
}
