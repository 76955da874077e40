/* Stands in for the adapter host's API: a table row, with the rows of related tables. */
package com.wellato.adapter.model;

import java.util.Map;
import java.util.TreeMap;

public class DataEntity implements Entity {

    private String entityName;

    /**
     * Field names match ignoring case, since databases report "file_id" as "FILE_ID".
     */
    private final Map<String, Object> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    private final Map<String, EntityList> relatedEntities = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public DataEntity(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    @Override
    public Object getFieldValue(String fieldName) {
        return fields.get(fieldName);
    }

    @Override
    public void setFieldValue(String fieldName, Object value) {
        fields.put(fieldName, value);
    }

    public Map<String, Object> getFields() {
        return fields;
    }

    public EntityList getRelatedEntities(String entityName) {
        return relatedEntities.get(entityName);
    }

    public void setRelatedEntities(String entityName, EntityList entities) {
        relatedEntities.put(entityName, entities);
    }
}
