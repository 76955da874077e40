package com.wellato.fsa.binaryhandler.nfs;

import com.wellato.adapter.model.Context;
import com.wellato.fsa.binaryhandler.BackendBinaryHandler;
import com.wellato.fsa.exception.FSAHandlerException;
import com.wellato.fsa.model.ChunkTransactionDetails;
import com.wellato.fsa.model.MetaTransactionDetails;
import com.wellato.fsa.properties.bean.nfs.NFSRuntimeBean;
import com.wellato.fsa.properties.transformer.FSABeanTransformer;
import com.wellato.fsa.properties.transformer.nfs.NFSBeanTransformer;
import com.wellato.fsa.util.FSAUtils;
import com.wellato.mobilefabric.temenos.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.vfs2.FileDepthSelector;
import org.apache.commons.vfs2.FileObject;
import org.apache.commons.vfs2.FileSelectInfo;
import org.apache.commons.vfs2.FileSelector;
import org.apache.commons.vfs2.FileSystemException;
import org.apache.commons.vfs2.VFS;

/**
 * Stores files under a configured root directory through Apache Commons VFS. A file uploaded in
 * chunks exists as sibling chunk files next to its name until commit merges them into one file
 * with that name.
 */
public class NFSBinaryHandler extends BackendBinaryHandler<NFSRuntimeBean>
{
    private static final Logger LOGGER = Logger.getLogger( NFSBinaryHandler.class );
    
    /**
     * Appended to the escaped file name, so that only that name followed by a dot and a numeric
     * sequence suffix is selected as a chunk.
     */
    private static final String CHUNKS_PATTERN = "\\.\\d+";
    
    /**
     * Regex metacharacters that get a backslash before the file name goes into the chunk pattern.
     * Without this, a name such as "a(1).txt" would be read as regex syntax. The backslash comes
     * first, so the backslashes added for the others are not escaped again.
     */
    private static final String[] META_CHARACTERS =
        { "\\", "%", "^", "$", "{", "}", "[", "]", "(", ")", ".", "+", "&", "?", "*", "|" };
    
    @Override
    public InputStream downloadBinary( NFSRuntimeBean runtimeProperties ) throws FSAHandlerException
    {
        // Constructing the exact backend path from runtimeProperties bean
        String pathForFile = constructPathFromProperties( runtimeProperties );
        LOGGER.D().debugLog( Logger.T, "Backend path for download, path = {}", pathForFile );
        try
        {
            // The file is left open since its content stream is handed to the caller.
            FileObject file = VFS.getManager().resolveFile( pathForFile );
            // If file exists then download otherwise perform merging of chunks and provide the contents.
            if ( file.exists() )
            {
                LOGGER.D().debugLog( Logger.T, "Downloading the merged file." );
                return file.getContent().getInputStream();
            }
            else
            {
                LOGGER.D().debugLog( Logger.T, "Downloading all the chunks." );
                // No merged file yet, so the chunks are streamed in sequence order. With no
                // chunks at all, this is an empty stream rather than an error.
                return getMergedChunks( file.getParent(), file.getName().getBaseName() );
            }
        }
        catch ( FileSystemException fileSystemException )
        {
            LOGGER.E().errorLog( Logger.T, "Exception occured while downloading the file" );
            throw new FSAHandlerException( "Exception occured while downloading the file", fileSystemException );
        }
    }
    
    @Override
    public ChunkTransactionDetails uploadBinary( NFSRuntimeBean runtimeProperties ) throws FSAHandlerException
    {
        // Constructing the exact backend path from runtimeProperties bean
        String pathForFile = constructPathFromProperties( runtimeProperties );
        LOGGER.D().debugLog( Logger.T, "Backend path for upload, path = {}", pathForFile );
        // A retry count of 1 allows one retry, which means at most two write attempts from the
        // same buffered stream.
        try
        {
            // Upload the file with given retry count
            uploadFileWithRetryCount( pathForFile, runtimeProperties.getFileStream(), 1 );
        }
        catch ( IOException ioException )
        {
            LOGGER.E().errorLog( Logger.T, "Exception occured while uploading the file" );
            throw new FSAHandlerException( "Exception occured while uploading the file", ioException );
        }
        
        return new ChunkTransactionDetails();
    }
    
    @Override
    public void deleteBinary( NFSRuntimeBean runtimeProperties ) throws FSAHandlerException
    {
        // Constructing the exact backend path from runtimeProperties bean
        String fileOrDirectoryPath = constructPathFromProperties( runtimeProperties );
        LOGGER.D().debugLog( Logger.T, "Backend path for delete, path = {}", fileOrDirectoryPath );
        try ( FileObject file = VFS.getManager().resolveFile( fileOrDirectoryPath ) )
        {
            // If provided path points to a file then delete it.
            // Else if the provided path is a folder then delete all the files under folder.
            if ( file.isFile() )
            {
                LOGGER.D().debugLog( Logger.T, "Deleting a single file." );
                file.delete();
            }
            else if ( file.isFolder() )
            {
                LOGGER.D().debugLog( Logger.T, "Deleting all the files under {}", fileOrDirectoryPath );
                file.delete( new FileDepthSelector( 1 )
                {
                    // Depth 1 limits deletion to direct children, and only regular files are
                    // chosen, so subfolders and their contents stay in place.
                    @Override
                    public boolean includeFile( FileSelectInfo fileInfo )
                    {
                        try
                        {
                            return fileInfo.getFile().isFile();
                        }
                        catch ( FileSystemException e )
                        {
                            // A child whose type cannot be read is skipped rather than failing the
                            // whole delete.
                            LOGGER.D().debugLog( Logger.T,
                                "Exception occured while deleting the file with path: {}", fileInfo.getBaseFolder() );
                            return false;
                        }
                    }
                } );
            }
            else // In this case chunks need to be deleted, validation is done to check if it is a folder or file.
            {
                // A path that is neither a file nor a folder does not exist. Its name is then used
                // as a chunk base name, and the matching chunk siblings are removed.
                LOGGER.E().errorLog( Logger.T, "Deleting all the files that matches {} under {}", file.getName().getBaseName(),
                    fileOrDirectoryPath );
                file.getParent().delete( getFileFilterWithName( file.getName().getBaseName() ) );
            }
        }
        catch ( FileSystemException fileSystemException )
        {
            throw new FSAHandlerException( "Exception occured while deleting the file/directory",
                fileSystemException );
        }
    }
    
    @Override
    public FSABeanTransformer<NFSRuntimeBean> getTransformer()
    {
        return new NFSBeanTransformer();
    }
    
    @Override
    public void commitBinary( NFSRuntimeBean runtimeProperties ) throws FSAHandlerException
    {
        String pathForFile = constructPathFromProperties( runtimeProperties );
        // Resolve the file using apache VFS utility and perform merging activity.
        try ( FileObject file = VFS.getManager().resolveFile( pathForFile ) )
        {
            FileObject parentFolder = file.getParent();
            // A commit that finds no chunks, as a repeated commit does, leaves the merged file as it is.
            if ( file.exists() && parentFolder.findFiles( getFileFilterWithName( file.getName().getBaseName() ) ).length == 0 )
            {
                return;
            }
            InputStream chunksStream = getMergedChunks( parentFolder, file.getName().getBaseName() );
            LOGGER.D().debugLog( Logger.T, "Creating a file with path {}", file.getName().getBaseName() );
            // The merged file is written before any chunk is deleted, so a failed write leaves the
            // chunks in place for another commit. The chunk streams are closed even when it fails.
            try ( chunksStream )
            {
                createFileAndCopyStream( chunksStream, file );
            }
            LOGGER.D().debugLog( Logger.T, "Merging completed." );
            // The selector needs a numeric suffix, so the merged file itself, named exactly as the
            // base name, is not removed.
            parentFolder.delete( getFileFilterWithName( file.getName().getBaseName() ) );
        }
        catch ( IOException ioException )
        {
            throw new FSAHandlerException( "Exception while performing merging activity.", ioException );
        }
        
    }
    
    @Override
    public MetaTransactionDetails createMetadata( NFSRuntimeBean runtimeProperties, Context context )
        throws FSAHandlerException
    {
        // Nothing is written for metadata on this backend, and empty details are returned.
        return new MetaTransactionDetails();
    }
    
    /**
     * Constructs the absolute backend path of the file using the NFSRuntimeBean
     * 
     * @param runtimeProperties
     * @return the absolute path of the file
     */
    private String constructPathFromProperties( NFSRuntimeBean runtimeProperties )
    {
        // Constuct actual path of the file on root directory as base path and relative path being the key.
        Path filePath = Paths.get( runtimeProperties.getBucketPath(), runtimeProperties.getFileRelativePath() );
        // Both paths are made absolute and normalized before comparing, so a key that climbs out
        // with "..", as in root /data with key ../etc/x giving /etc/x, is rejected. startsWith
        // compares whole path components, so /data2 does not count as inside /data.
        Path basePath = Paths.get( runtimeProperties.getBucketPath() ).toAbsolutePath().normalize();
        if ( !filePath.toAbsolutePath().normalize().startsWith( basePath ) )
        {
            LOGGER.E().errorLog( Logger.T, "File path is outside the configured root directory" );
            throw new IllegalArgumentException( "File path is outside the configured root directory" );
        }
        // The result is normalized but stays relative if the configured root is relative.
        return filePath.normalize().toString();
    }
    
    /**
     * Writes the stream to the given path, retrying up to retryCount times on failure.
     * 
     * @param pathForFile
     * @param fileStream
     * @param retryCount
     * @throws IOException
     */
    private void uploadFileWithRetryCount( String pathForFile, InputStream fileStream, int retryCount )
        throws IOException
    {
        // Closing the buffered wrapper also closes the caller's stream, whether the write
        // succeeded or not.
        try ( InputStream bufferedStream = new BufferedInputStream( fileStream ) )
        {
            // The mark covers the whole stream, so a retry starts again from its first byte.
            bufferedStream.mark( Integer.MAX_VALUE );
            boolean isFileCreated;
            do
            {
                try ( FileObject file = VFS.getManager().resolveFile( pathForFile ) )
                {
                    createFileAndCopyStream( bufferedStream, file );
                    isFileCreated = true;
                }
                catch ( IOException ioException )
                {
                    isFileCreated = false;
                    LOGGER.E().errorLog( Logger.T, "Exception occured while uploading the file, path: {}",
                        pathForFile );
                    LOGGER.E().errorLog( Logger.T, "{}", ioException );
                    bufferedStream.reset();
                    if ( retryCount == 0 )
                    {
                        LOGGER.E().errorLog( Logger.T, "Unable to create file within given retry count",
                            ioException );
                        throw ioException;
                    }
                }
            }
            while ( !isFileCreated && retryCount-- > 0 );
        }
    }
    
    /**
     * Provides the merged stream of all the chunks.
     * 
     * @param fileObj
     * @param requestFileName
     * @return the chunk streams joined in sequence order
     * @throws FileSystemException
     */
    private InputStream getMergedChunks( FileObject fileObj, String requestFileName ) throws FileSystemException
    {
        List<InputStream> streams = new ArrayList<>();
        List<FileObject> chunks = new ArrayList<>();
        // Get all the chunks under the same parent folder which matches the file name, name of the chunks will be
        // <filename>.<sequence_number>
        fileObj.findFiles( getFileFilterWithName( requestFileName ), false, chunks );
        // Sorting the list by the sequence number that follows the file name, so <name>.10 comes after <name>.2.
        Collections.sort( chunks, Comparator.comparingLong( chunk -> Long.parseLong(
            chunk.getName().getBaseName().substring( requestFileName.length() ).replace( ".", "" ) ) ) );
        for ( FileObject chunk : chunks )
        {
            // All chunk streams are opened up front. SequenceInputStream closes each one as it
            // moves past it, and closes the rest when it is closed.
            streams.add( chunk.getContent().getInputStream() );
        }
        return new SequenceInputStream( Collections.enumeration( streams ) );
    }
    
    /**
     * Constructs the file selector for filtering the file with name<br>
     * Step 1:Construct a pattern with file name and chunk pattern. <br>
     * Step 2:In include file method compare the pattern with apache provide 'getName'
     * 
     * @param fileName
     * @return selector matching the chunks of the given file
     */
    private FileSelector getFileFilterWithName( String fileName )
    {
        // constructing the pattern for based on the file name.
        Pattern pattern = Pattern.compile( escapeMetaCharacters( fileName ) + CHUNKS_PATTERN );
        
        // Depth 1 tests only direct children of the folder, never the folder itself or nested
        // files.
        return new FileDepthSelector( 1 )
        {
            @Override
            public boolean includeFile( FileSelectInfo fileInfo )
            {
                String fileNameInDirectory = fileInfo.getFile().getName().getBaseName();
                String chunkFileName = FilenameUtils.getName( fileNameInDirectory );
                // A full match is required, not a substring find, so "report.txt" does not select
                // "old_report.txt.1".
                return isFileNameMatchingPattern( pattern, chunkFileName );
            }
        };
    }
    
    /**
     * Escapes the meta characters from the provided file name.
     * 
     * @param inputString
     * @return the escaped string
     */
    protected String escapeMetaCharacters( String inputString )
    {
        // Each listed character gets a backslash, so "a(1).txt" becomes "a\(1\)\.txt". Characters
        // not in the list pass through unchanged.
        for ( int i = 0; i < META_CHARACTERS.length; i++ )
        {
            if ( inputString.contains( META_CHARACTERS[i] ) )
            {
                inputString = inputString.replace( META_CHARACTERS[i], "\\" + META_CHARACTERS[i] );
            }
        }
        return inputString;
    }
    
    /**
     * Validates if the given file name matches the pattern.
     * 
     * @param pattern
     * @param chunkFileName
     * @return true if the name matches the pattern
     */
    protected boolean isFileNameMatchingPattern( Pattern pattern, String chunkFileName )
    {
        return pattern.matcher( chunkFileName ).matches();
    }
    
    /**
     * To get the static chunk pattern.
     * 
     * @return the chunk pattern
     */
    protected String getChunksPatten()
    {
        return CHUNKS_PATTERN;
    }
    
    private void createFileAndCopyStream( InputStream sourceStream, FileObject destinationFile ) throws IOException
    {
        // The content replaces any earlier file. The VFS output stream writes over an existing file
        // without truncating it, so that file is deleted first.
        destinationFile.delete();
        destinationFile.createFile();
        OutputStream outputStream = destinationFile.getContent().getOutputStream();
        IOUtils.copy( sourceStream, outputStream );
        outputStream.flush();
    }
    
    @Override
    public void testConnection( String resource ) throws FSAHandlerException
    {
        try
        {
            // A missing root and an unreadable root both end as FSAHandlerException, but with
            // different messages.
            if ( !FSAUtils.checkIfPathExists( resource ) )
            {
                LOGGER.E().errorLog( Logger.T, "Root directory configured does not exist in the backend" );
                throw new FSAHandlerException( "Root directory configured does not exist in the backend" );
            }
        }
        catch ( FileSystemException e )
        {
            LOGGER.E().errorLog( Logger.T, "Exception occured while validating the root directory" );
            throw new FSAHandlerException( "Exception occured while validating the root directory", e );
        }
    }
}
