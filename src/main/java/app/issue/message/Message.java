package app.issue.message;

import app.concurrent.ServiceContainer;
import app.support.core.SdkComponentProvider;

import com.helpshift.util.DeepCopyable;

import java.util.Observable;

/**
 * One message of an issue. Observers (the issue holding it) hear of every change of its state.
 */
public abstract class Message extends Observable implements DeepCopyable {
    public final String id;
    public final String body;
    public final boolean fromAgent;
    public final long createdAt;
    public boolean unsent;
    public ServiceContainer serviceContainer;
    public SdkComponentProvider provider;

    public Message(String id, String body, boolean fromAgent, long createdAt) {
        this.id = id;
        this.body = body;
        this.fromAgent = fromAgent;
        this.createdAt = createdAt;
    }

    public void attach(ServiceContainer serviceContainer, SdkComponentProvider provider) {
        this.serviceContainer = serviceContainer;
        this.provider = provider;
    }

    public void markUnsent() {
        unsent = true;
        changed();
    }

    protected void changed() {
        setChanged();
        notifyObservers();
    }
}
