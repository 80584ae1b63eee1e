package com.startobj.util.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement for the startobj utility library: a server answer {"code":..,"msg":..,"data":{..}}
 * as {msg, data as JSON text, code}.
 */
public class SOJsonMapper {

    public static String[] fromJson(String json) throws JSONException {
        JSONObject answer = new JSONObject(json);
        return new String[]{answer.optString("msg"), answer.optString("data", "{}"), answer.getString("code")};
    }
}
