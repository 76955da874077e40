/* Stands in for the adapter host's API: what a client hands back to follow a long operation. */
package com.wellato.adapter.commons.objects;

import java.util.LinkedHashMap;

public class PollingInfo extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public void add(String key, Object value) {
        put(key, value);
    }
}
