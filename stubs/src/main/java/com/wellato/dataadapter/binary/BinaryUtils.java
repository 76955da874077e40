/* Stands in for the adapter host's API: fills the ${key} placeholders of a template. */
package com.wellato.dataadapter.binary;

import java.util.Map;

import org.apache.commons.text.StringSubstitutor;

public final class BinaryUtils {

    private BinaryUtils() {
    }

    /**
     * Replaces each ${key} with the map's value for it. A key the map lacks becomes missingValue,
     * or stays as written when that is null.
     */
    public static String replaceValues(String template, Map<String, Object> values, String missingValue) {
        return new StringSubstitutor(key -> values.containsKey(key) ? String.valueOf(values.get(key)) : missingValue)
                .replace(template);
    }
}
