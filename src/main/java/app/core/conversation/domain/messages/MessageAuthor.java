package app.core.conversation.domain.messages;

/**
 * Who wrote a conversation message: the user or a support agent, with the name shown beside it.
 */
public class MessageAuthor {
    public final String name;
    public final boolean isAdmin;

    public MessageAuthor(String name, boolean isAdmin) {
        this.name = name;
        this.isAdmin = isAdmin;
    }
}
