// Stand-in for the OneSignal push SDK's received-notification result.
package com.onesignal;

import org.json.JSONObject;

/** A delivered push and its payload. */
public class OSNotificationReceivedResult {

    public final Payload payload;

    OSNotificationReceivedResult(String rawJson) {
        payload = new Payload(rawJson);
    }

    /** The raw payload JSON, its title ("title") and its body ("alert"), null when absent. */
    public static class Payload {
        public final String rawPayload;
        public final String title;
        public final String body;

        Payload(String rawJson) {
            rawPayload = rawJson;
            JSONObject json;
            try {
                json = new JSONObject(rawJson);
            } catch (Exception ex) {
                json = new JSONObject();
            }
            title = json.optString("title", null);
            body = json.optString("alert", null);
        }
    }
}
