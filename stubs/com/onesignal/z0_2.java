// Stand-in for the OneSignal push SDK's received-notification result.
package com.onesignal;

import org.json.JSONObject;

/** A delivered push: c holds its payload. */
public class z0_2 {

    public final Payload c;

    z0_2(String rawJson) {
        c = new Payload(rawJson);
    }

    /** v is the raw payload JSON; d the title ("title") and e the body ("alert"), null when absent. */
    public static class Payload {
        public final String v;
        public final String d;
        public final String e;

        Payload(String rawJson) {
            v = rawJson;
            JSONObject json;
            try {
                json = new JSONObject(rawJson);
            } catch (Exception ex) {
                json = new JSONObject();
            }
            d = json.optString("title", null);
            e = json.optString("alert", null);
        }
    }
}
