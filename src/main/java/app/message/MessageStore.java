/*
 * Takes its services at construction but keeps none of them.
 */
package app.message;

import app.concurrent.ServiceContainer;
import app.support.core.SdkComponentProvider;

public class MessageStore {
    public MessageStore(ServiceContainer container, SdkComponentProvider provider) {
    }
}
