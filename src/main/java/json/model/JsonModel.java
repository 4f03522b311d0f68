/*
 * Wraps one org.json object and reads typed values from it. Each getter falls back to a default,
 * an empty object or an empty list instead of throwing when a key is missing or holds another
 * type. Nested objects come back either as raw JSONObjects or wrapped in new JsonModel instances,
 * both through toJsonObject, which also accepts HashMap values. Dates are parsed by
 * DateUtils.parseAnyDate and colors by Color.parseColor. For parceling, the whole object is
 * written as one JSON string, which createFromParcel hands to the Parcel constructor to parse
 * back.
 */
package json.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonModel implements Parcelable {
    public static final Creator<JsonModel> CREATOR = new Creator<JsonModel>() {
        @Override
        public JsonModel createFromParcel(Parcel in) {
            return new JsonModel(in);
        }

        @Override
        public JsonModel[] newArray(int size) {
            return new JsonModel[size];
        }
    };
    /**
     * Never null: every constructor either keeps this empty object or replaces it with a parsed or
     * supplied one.
     */
    protected JSONObject json = new JSONObject();

    public JsonModel() {
    }

    /**
     * Reads back the string written by writeToParcel; if it fails to parse, the model starts empty
     * instead of throwing.
     */
    protected JsonModel(Parcel in) {
        try {
            this.json = new JSONObject(in.readString());
        } catch (JSONException e) {
            this.json = new JSONObject();
        }
    }

    public JsonModel(String json) {
        try {
            this.json = new JSONObject(json);
        } catch (JSONException e) {
            this.json = new JSONObject();
        }
    }

    /**
     * The given object is kept by reference, so later changes to it show through this model; null
     * leaves the empty object in place.
     */
    public JsonModel(JSONObject obj) {
        if (obj != null) {
            this.json = obj;
        }
    }

    /**
     * Returns null for anything that is neither a HashMap nor a JSONObject, such as a string,
     * number or array; the callers here turn that null into an empty object or an empty model.
     */
    public JSONObject toJsonObject(Object obj) {
        if (obj instanceof HashMap) {
            return new JSONObject((HashMap) (obj));
        }
        if (obj instanceof JSONObject) {
            return (JSONObject) obj;
        }
        return null;
    }

    public boolean getBoolean(String key) {
        return getBooleanOrDefault(key, false);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        // Also accepts the integer 1 as true: for a stored 1, optBoolean gives the default and
        // optInt gives 1, so the result is true. A missing key with defaultValue true still
        // returns true through the first operand.
        return (json.optBoolean(key, defaultValue) || (json.optInt(key) == 1));
    }

    public int getColor(String key) {
        return getColorOrDefault(key, 0);
    }

    public int getColorOrDefault(String key, int defaultValue) {
        int val = defaultValue;
        // An empty or missing value skips parsing; a string that Color.parseColor rejects falls
        // back to defaultValue.
        String color = json.optString(key, "");
        if (!TextUtils.isEmpty(color)) {
            try {
                val = Color.parseColor(color);
            } catch (Exception e) {
                val = defaultValue;
            }
        }
        return val;
    }

    public Date getDate(String key) {
        Date val = null;
        // Returns null when the key is missing or empty, or when no DateUtils pattern matches the
        // string.
        String dateStr = json.optString(key, null);
        if (!TextUtils.isEmpty(dateStr)) {
            val = DateUtils.parseAnyDate(dateStr);
        }
        return val;
    }

    public Double getDouble(String key) {
        // Missing or non-numeric values come back as a boxed NaN, not null.
        return json.optDouble(key);
    }

    public int getInt(String key) {
        return json.optInt(key);
    }

    public JSONObject getJsonObject(String key) {
        // The empty fallback object is not stored in json, so writing to it does not change this
        // model.
        JSONObject val = toJsonObject(json.opt(key));
        if (val == null) {
            val = new JSONObject();
        }
        return val;
    }

    public ArrayList<JSONObject> getJSONObjectArrayList(String key) {
        ArrayList<JSONObject> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        if (array != null) {
            for (int index = 0; index < array.length(); index++) {
                JSONObject object = toJsonObject(array.opt(index));
                if (object != null) {
                    list.add(object);
                }
            }
        }
        return list;
    }

    /**
     * Expects key to hold an object of language codes, e.g. {"title":{"en":"Hi","base":"Hallo"}}:
     * with a default locale language of "fr" there is no "fr" entry, so "Hallo" is returned. When
     * key holds a plain string, getJsonModel yields an empty model and the string itself is
     * returned through getString.
     */
    public String getLocalizedString(String key) {
        String val = null;
        String countryCode = Locale.getDefault().getLanguage();
        JsonModel json = getJsonModel(key);
        if (!json.json.isNull(countryCode)) {
            val = json.getString(countryCode);
        } else if (!json.json.isNull("base")) {
            val = json.getString("base");
        } else {
            val = getString(key);
        }
        return val;
    }

    public long getLong(String key) {
        return json.optLong(key);
    }

    public JsonModel getJsonModel(String key) {
        return new JsonModel(toJsonObject(json.opt(key)));
    }

    public String getString(String key) {
        return getStringOrDefault(key, "");
    }

    public String getStringOrDefault(String key, String defValue) {
        String val;
        // isNull is true both for a missing key and for an explicit JSON null, so both give
        // defValue; any other value, numbers included, is converted to a string by optString.
        if (json.isNull(key)) {
            val = defValue;
        } else {
            val = json.optString(key, defValue);
        }
        return val;
    }

    public ArrayList<String> getStringArrayList(String key) {
        ArrayList<String> list = new ArrayList<>();
        // Returns an empty list when the key is missing or not an array; each element is converted
        // to a string by optString.
        JSONArray array = json.optJSONArray(key);
        if (array != null) {
            for (int index = 0; index < array.length(); index++) {
                String object = array.optString(index);
                if (object != null) {
                    list.add(object);
                }
            }
        }
        return list;
    }

    public String toJsonString() {
        return json.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }
}
