// Stand-in for Firebase's RemoteMessage: the data pairs of one push message.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    /** Not the real constructor: lets a test build the message it delivers. */
    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
