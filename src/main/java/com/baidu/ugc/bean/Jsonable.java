package com.baidu.ugc.bean;

import org.json.JSONObject;

/** A bean that writes itself to JSON and reads itself back. */
public interface Jsonable {
    JSONObject toJson();

    boolean parse(String json);
}
