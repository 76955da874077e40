/* Stands in for the adapter host's API: a record whose fields are read and written by name. */
package com.wellato.adapter.model;

public interface Entity {

    Object getFieldValue(String fieldName);

    void setFieldValue(String fieldName, Object value);
}
