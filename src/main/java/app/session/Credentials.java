package app.session;

/**
 * View of the active user identity.
 */
public interface Credentials {

    /**
     * Only read accessors exist here. The identity cannot be changed through this interface.
     */
    String getUserId();

    String getUserName();

}
