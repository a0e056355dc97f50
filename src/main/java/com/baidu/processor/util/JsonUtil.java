package com.baidu.processor.util;

import org.json.JSONObject;

/**
 * Reads one value out of a JSON text along a slash path such as "result/jobId". A missing path or
 * bad JSON gives null, except for boolean, which gives false (callers unbox it).
 */
public class JsonUtil {

    private static final JsonUtil INSTANCE = new JsonUtil();

    public static JsonUtil getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T fromJson(String json, String path, Class<T> cls) {
        Object value = null;
        try {
            Object node = new JSONObject(json);
            for (String key : path.split("/")) {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
            }
            value = node == JSONObject.NULL ? null : node;
        } catch (Exception e) {
            value = null;
        }
        if (cls == boolean.class || cls == Boolean.class) {
            return (T) Boolean.valueOf(value instanceof Boolean ? (Boolean) value
                    : value != null && Boolean.parseBoolean(value.toString()));
        }
        if (value == null) {
            return null;
        }
        if (cls == String.class) {
            return (T) value.toString();
        }
        return cls.isInstance(value) ? cls.cast(value) : null;
    }
}
