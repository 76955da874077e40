/* Stands in for the adapter host's API: the rows a read returns. */
package com.wellato.adapter.model;

import java.util.ArrayList;
import java.util.List;

public class EntityList {

    private final List<DataEntity> entities = new ArrayList<>();

    public List<DataEntity> getEntities() {
        return entities;
    }
}
