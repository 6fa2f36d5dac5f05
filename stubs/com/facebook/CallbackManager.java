/*
 * Stand-in for the Facebook SDK's CallbackManager: hands the answer of a login or share screen,
 * as the activity receives it, to the callback registered for that request.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    /** The extra of an answer that tells of an error. */
    public static final String EXTRA_ERROR = "error";

    /** Reads the result of a successful answer. */
    public interface ResultReader<RESULT> {
        RESULT read(Intent data);
    }

    private final Map<Integer, Registration<?>> registrations = new HashMap<Integer, Registration<?>>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * The SDK's CallbackManager has no such method. Here each dialog registers a reader for its
     * result, and deliver() treats an error extra as a failure whatever the result code.
     */
    public <RESULT> void register(int requestCode, FacebookCallback<RESULT> callback, ResultReader<RESULT> reader) {
        registrations.put(requestCode, new Registration<RESULT>(callback, reader));
    }

    /** Returns false when no callback waits for this request. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Registration<?> registration = registrations.get(requestCode);
        if (registration == null) {
            return false;
        }
        registration.deliver(resultCode, data);
        return true;
    }

    private static class Registration<RESULT> {
        private final FacebookCallback<RESULT> callback;
        private final ResultReader<RESULT> reader;

        Registration(FacebookCallback<RESULT> callback, ResultReader<RESULT> reader) {
            this.callback = callback;
            this.reader = reader;
        }

        void deliver(int resultCode, Intent data) {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(reader.read(data));
            } else {
                callback.onCancel();
            }
        }
    }
}
