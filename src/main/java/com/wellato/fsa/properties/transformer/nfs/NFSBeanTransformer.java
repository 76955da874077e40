/*
 * Builds the runtime bean for an NFS-backed file. The connection's mount path becomes the bucket
 * path. BeanTransformerUtil joins the non-blank path segments into the relative path. The optional
 * binary data supplies the stream, or null when there is no data.
 */
package com.wellato.fsa.properties.transformer.nfs;

import com.wellato.adapter.annotations.binary.BinaryData;
import com.wellato.fsa.connection.AbstractFSAConnectionManager;
import com.wellato.fsa.model.FileStorageEntity;
import com.wellato.fsa.properties.bean.nfs.NFSRuntimeBean;
import com.wellato.fsa.properties.transformer.FSABeanTransformer;
import com.wellato.fsa.util.BeanTransformerUtil;

import java.util.Map;

public class NFSBeanTransformer implements FSABeanTransformer<NFSRuntimeBean> {

    @Override
    public NFSRuntimeBean constructBeanAndTransform(AbstractFSAConnectionManager connectionManager,
            FileStorageEntity fileMetaEntity, Map<String, Object> inputParams, BinaryData data) {

        NFSRuntimeBean nfsRuntimeBean = new NFSRuntimeBean();
        nfsRuntimeBean.setBucketPath(getBucketPath(connectionManager));
        // Passing false picks the BACKEND_PATH parameter, not ACTUAL_FILE_NAME, as the last path
        // segment.
        nfsRuntimeBean.setFileRelativePath(BeanTransformerUtil.getFileRelativePath(fileMetaEntity,
                connectionManager, inputParams, false));
        nfsRuntimeBean.setFileStream(BeanTransformerUtil.getFileStream(data));
        return nfsRuntimeBean;
    }

    private String getBucketPath(AbstractFSAConnectionManager connectionManager) {
        return connectionManager.getMountPath();
    }

}
