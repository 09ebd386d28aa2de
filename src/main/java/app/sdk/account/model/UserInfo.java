package app.sdk.account.model;

/**
 * The user fields a request may carry; RequestParams sends the ones that are set.
 */
public class UserInfo {
    public String id;
    public String name;
    public String email;
    public String token;
}
