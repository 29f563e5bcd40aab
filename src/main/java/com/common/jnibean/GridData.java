package com.common.jnibean;

/**
 * One online map grid handed to the map engine: its data version and its bytes.
 */
public class GridData {
    public int version;
    /** Number of bytes in data. */
    public int length;
    public byte[] data;
}
