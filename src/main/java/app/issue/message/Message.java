package app.issue.message;

import app.concurrent.ServiceContainer;
import app.core.conversation.state.DeliveryState;
import app.support.core.SdkComponentProvider;

import com.helpshift.util.DeepCopyable;

import java.util.Observable;

/**
 * One message of an issue: its local and server ids, text, sender, time, how its delivery went,
 * whether that was handled, and the user it belongs to. Observers (the issue holding it) hear of
 * every change of its state.
 */
public abstract class Message extends Observable implements DeepCopyable {
    public String localId;
    public String serverId;
    public final String body;
    public final boolean fromAgent;
    public final long createdAt;
    public DeliveryState deliveryState;
    public boolean handled;
    public Long ownerId;
    public boolean unsent;

    public Message(String serverId, String body, boolean fromAgent, long createdAt) {
        this.serverId = serverId;
        this.body = body;
        this.fromAgent = fromAgent;
        this.createdAt = createdAt;
    }

    /**
     * Hands the message the services it is shown with; the messages here keep none of them.
     */
    public void attach(ServiceContainer serviceContainer, SdkComponentProvider provider) {
    }

    public void markUnsent() {
        unsent = true;
        changed();
    }

    /**
     * Gives a copy made by a subclass the ids, delivery and owner of this message.
     */
    protected <T extends Message> T copyState(T copy) {
        copy.localId = localId;
        copy.deliveryState = deliveryState;
        copy.handled = handled;
        copy.ownerId = ownerId;
        copy.unsent = unsent;
        return copy;
    }

    protected void changed() {
        setChanged();
        notifyObservers();
    }
}
