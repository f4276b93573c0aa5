/*
 * Puts values into org.json objects for the pay monitors, printing a JSONException rather than
 * throwing it.
 */
package com.bytedance.ttgame.channel.pay.monitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers shared by the pay monitors.
 */
public class BaseMonitor {

    public static void add(JSONObject object, String key, long value) {
        try {
            // A null key makes put throw; this is printed and the object is left unchanged.
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void add(JSONObject object, String key, String value) {
        try {
            // A null value removes the key rather than storing it.
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static JSONObject generateFinalExtra(JSONObject options) {
        JSONObject extra = new JSONObject();
        try {
            // Null options give an empty object.
            if (options != null) {
                extra.put("extra", options);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extra;
    }
}
