/* Stands in for the adapter host's API: values an operation reports beside its result, by key. */
package com.wellato.adapter.commons.objects;

import java.util.LinkedHashMap;

public class ResponseInfo extends LinkedHashMap<String, String> {

    private static final long serialVersionUID = 1L;

    public void add(String key, String value) {
        put(key, value);
    }
}
