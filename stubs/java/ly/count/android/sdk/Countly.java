// Stand-in for the Countly analytics SDK: queues recorded events in Countly's event JSON form, readable with recordedEvents().
package ly.count.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Countly {
    private static final Countly INSTANCE = new Countly();

    private final List<JSONObject> events = new ArrayList<>();

    public static Countly sharedInstance() {
        return INSTANCE;
    }

    public synchronized void recordEvent(String key, Map<String, String> segmentation, int count) {
        if (key == null || key.isEmpty()) throw new IllegalArgumentException("Valid Countly event key is required");
        if (count < 1) throw new IllegalArgumentException("Countly event count should be greater than zero");
        try {
            JSONObject event = new JSONObject().put("key", key).put("count", count).put("timestamp", System.currentTimeMillis());
            if (segmentation != null) event.put("segmentation", new JSONObject(segmentation));
            events.add(event);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Stand-in only, for tests: the events recorded so far, oldest first. */
    public synchronized List<JSONObject> recordedEvents() {
        return new ArrayList<>(events);
    }
}
