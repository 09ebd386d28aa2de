package app.core.conversation.sync;

/**
 * A file the user attaches to a conversation: the content uri it comes from, the path of its copy
 * in the app's files, and the name and size the form's preview shows (authorName, timestamp).
 */
public class ConversationSync {
    public Object uri;
    public String filePath;
    public boolean copied;
    public boolean downloaded;
    public String authorName;
    public Long timestamp;
}
