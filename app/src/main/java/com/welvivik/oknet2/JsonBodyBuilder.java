package com.welvivik.oknet2;

import com.google.gson.JsonObject;

/** Builds a JSON object body from key/value pairs. */
public class JsonBodyBuilder {
    private final JsonObject object = new JsonObject();

    public JsonBodyBuilder put(String key, String value) {
        object.addProperty(key, value);
        return this;
    }

    public String build() {
        return object.toString();
    }
}
