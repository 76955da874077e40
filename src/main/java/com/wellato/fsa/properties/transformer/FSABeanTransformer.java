/*
 * Contract for turning a connection manager, file entity, request parameters and payload into a
 * backend-specific runtime bean of type T.
 */
package com.wellato.fsa.properties.transformer;

import com.wellato.adapter.annotations.binary.BinaryData;
import com.wellato.fsa.connection.AbstractFSAConnectionManager;
import com.wellato.fsa.model.FileStorageEntity;

import java.util.Map;

public interface FSABeanTransformer<T> {

    /**
     * Implementations may read and also add entries to inputParams.
     */
    public T constructBeanAndTransform(final AbstractFSAConnectionManager connectionManager, final FileStorageEntity entity,
            final Map<String, Object> inputParams, final BinaryData data);
}
