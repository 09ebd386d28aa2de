package app.message;

import app.concurrent.ServiceContainer;
import app.support.core.SdkComponentProvider;

public class MessageStore {
    private final ServiceContainer container;
    private final SdkComponentProvider provider;

    public MessageStore(ServiceContainer container, SdkComponentProvider provider) {
        this.container = container;
        this.provider = provider;
    }
}
