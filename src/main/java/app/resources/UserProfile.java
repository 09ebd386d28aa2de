/*
 * Fixed once built: the Builder takes identifier and email up front and an optional name and auth
 * token through chained setters, and build copies all four into a new UserProfile.
 */
package app.resources;

/**
 * A user as the host app knows it: identifier, email, name and auth token.
 */
public class UserProfile {
    private final String identifier;
    private final String email;
    private final String name;
    private final String authToken;

    /**
     * Private, so a profile can come only from Builder.build, which hands over the builder's
     * values at that moment.
     */
    private UserProfile(Builder builder) {
        this.identifier = builder.identifier;
        this.email = builder.email;
        this.name = builder.name;
        this.authToken = builder.authToken;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getAuthToken() {
        return authToken;
    }

    public static class Builder {
        private final String identifier;
        private final String email;
        private String name;
        private String authToken;

        public Builder(String identifier, String email) {
            this.identifier = identifier;
            this.email = email;
        }

        /**
         * Returns this builder so calls chain; calling it again replaces the earlier value.
         */
        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        /**
         * One builder can build several profiles, each with the values set at that call; a name or
         * token never set stays null.
         */
        public UserProfile build() {
            return new UserProfile(this);
        }
    }
}
