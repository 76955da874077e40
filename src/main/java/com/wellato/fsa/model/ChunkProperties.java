package com.wellato.fsa.model;

/**
 * The part number and ETag the backend gave an uploaded part; commit lists them to complete the
 * upload.
 */
public class ChunkProperties {

    /**
     * Left unset it stays 0, outside the 1 to 10000 range S3 accepts for part numbers.
     */
    private int partNumber;

    private String eTag;

    public int getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(final int partNumber) {
        this.partNumber = partNumber;
    }

    public String geteTag() {
        return eTag;
    }

    public void seteTag(final String eTag) {
        this.eTag = eTag;
    }
}
