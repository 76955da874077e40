/*
 * Picks the backend binary handler from the type string the connection manager reports, creating a
 * new handler on each call.
 */
package com.wellato.fsa.binaryhandler;

import com.wellato.cloudianfsa.binaryhandler.CloudianBinaryHandler;
import com.wellato.fsa.binaryhandler.nfs.NFSBinaryHandler;
import com.wellato.fsa.connection.AbstractFSAConnectionManager;
import com.wellato.inbuilt.cloudfsa.binaryhandler.CloudFSABinaryHandler;
import com.wellato.s3fsa.binaryhandler.S3BinaryHandler;

public class BackendBinaryFactory
{
    public BackendBinaryHandler getControllerFactory( AbstractFSAConnectionManager attachmentStoreConnectionManager )
    {
        
        // Java string switches use exact, case-sensitive equals, so "s3" matches no case. A null
        // type throws NullPointerException here.
        switch ( attachmentStoreConnectionManager.getBackendBinaryType() )
        {
            case "NFS":
                return new NFSBinaryHandler();
            case "CLOUDIAN":
                return new CloudianBinaryHandler();
            case "S3":
                return new S3BinaryHandler();
            case "CLOUDFSA":
                return new CloudFSABinaryHandler();
                // An unknown type gives null rather than an exception, so callers must check the
                // result.
                default:
                    return null;
        }
    }
}
