/* Stands in for the adapter host's API: values that live for one request, by key. */
package com.wellato.adapter.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Context {

    // A worker thread may still write to the context after the request has answered.
    private final Map<String, Object> values = Collections.synchronizedMap(new HashMap<>());

    public Object get(String key) {
        return values.get(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }
}
