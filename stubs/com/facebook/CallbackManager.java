package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's callback manager (a sign-in service, not rebuilt). A login or
 * share registers what it waits for under its request code; the activity hands each result it
 * gets to {@link #onActivityResult}, and the result decides the outcome: an {@link #EXTRA_ERROR}
 * is an error, {@code RESULT_OK} with data a success, anything else a cancel.
 */
public interface CallbackManager {
    /** The result extra that carries an error message. */
    String EXTRA_ERROR = "error";

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Registry();
        }
    }

    /** What a login or share waits for: the outcome of a result goes to its callback. */
    abstract class Outcome<T> {
        private final FacebookCallback<T> callback;

        protected Outcome(FacebookCallback<T> callback) {
            this.callback = callback;
        }

        /** What a successful result hands to the callback. */
        protected abstract T success(Intent data);

        protected FacebookException error(String message) {
            return new FacebookException(message);
        }

        void deliver(int resultCode, Intent data) {
            String message = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            if (message != null) {
                callback.onError(error(message));
            } else if (resultCode == Activity.RESULT_OK && data != null) {
                callback.onSuccess(success(data));
            } else {
                callback.onCancel();
            }
        }
    }

    /** The manager {@link Factory#create()} makes: one outcome per request code, the last registered. */
    class Registry implements CallbackManager {
        private final Map<Integer, Outcome<?>> outcomes = new HashMap<Integer, Outcome<?>>();

        public void register(int requestCode, Outcome<?> outcome) {
            outcomes.put(requestCode, outcome);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Outcome<?> outcome = outcomes.get(requestCode);
            if (outcome == null) {
                return false;
            }
            outcome.deliver(resultCode, data);
            return true;
        }
    }
}
