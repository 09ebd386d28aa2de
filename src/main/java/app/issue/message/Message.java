package app.issue.message;

import app.core.conversation.state.DeliveryState;

/**
 * A stored conversation message: its local and server ids, how its delivery went, whether that
 * was handled, and the user it belongs to.
 */
public class Message {
    public String localId;
    public String serverId;
    public DeliveryState deliveryState;
    public boolean handled;
    public Long ownerId;
}
