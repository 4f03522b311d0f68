// Stand-in for the OneSignal push SDK's data tags: keeps this device's tags in memory.
package com.onesignal;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class OneSignal {
    public interface OSGetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    private static final Map<String, String> TAGS = new LinkedHashMap<>();

    private OneSignal() {
    }

    /** An empty value deletes the tag, as in the SDK. */
    public static synchronized void sendTag(String key, String value) {
        if (value == null || value.isEmpty()) TAGS.remove(key);
        else TAGS.put(key, value);
    }

    public static synchronized void deleteTag(String key) {
        TAGS.remove(key);
    }

    public static void getTags(OSGetTagsHandler handler) {
        JSONObject tags;
        synchronized (OneSignal.class) {
            tags = new JSONObject(TAGS);
        }
        handler.tagsAvailable(tags);
    }
}
