/*
 * Static helpers for bean transformers. One builds a slash-joined backend path from connection and
 * entity segments. The other unwraps optional BinaryData into its input stream.
 */
package com.wellato.fsa.util;

import com.wellato.adapter.annotations.binary.BinaryData;
import com.wellato.fsa.connection.AbstractFSAConnectionManager;
import com.wellato.fsa.model.FileStorageEntity;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public final class BeanTransformerUtil {

    private BeanTransformerUtil() {
    }

    public static String getFileRelativePath(FileStorageEntity fileMetaEntity,
            AbstractFSAConnectionManager connectionManager, Map<String, Object> inputParams,
            boolean isPartApi) {
        if (inputParams == null) {
            inputParams = new HashMap<>();
        }
        // In part-API mode the ACTUAL_FILE_NAME parameter is the final segment; otherwise
        // BACKEND_PATH is.
        String backendPath = isPartApi
                ? (String) inputParams.get("ACTUAL_FILE_NAME")
                : (String) inputParams.get("BACKEND_PATH");
        List<String> backendPathList = Arrays.asList(connectionManager.getAccessFolderName(),
                connectionManager.getServiceNamespace(), fileMetaEntity.getFileNamespace(),
                fileMetaEntity.getSecurityKey(), fileMetaEntity.getRelativePath(), backendPath);

        // Null and blank segments are dropped before joining. Example: folder "a", blank service
        // namespace, file namespace "n", key "k", blank relative path and backend "f.txt" give
        // "a/n/k/f.txt".
        String backendFilePath = backendPathList.stream().filter(StringUtils::isNotBlank)
                .collect(Collectors.joining("/"));

        // The check reads BACKEND_PATH even in part mode, so a part call without BACKEND_PATH gets
        // a slash after its file name.
        if (inputParams.get("BACKEND_PATH") == null) {
            /*
             * No backend path was sent, so append '/' to the path.
             */
            backendFilePath += "/";
        }

        return backendFilePath;
    }

    public static InputStream getFileStream(BinaryData data) {
        return data != null ? data.getInputStream() : null;
    }
}
