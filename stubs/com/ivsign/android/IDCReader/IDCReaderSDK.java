package com.ivsign.android.IDCReader;

/**
 * Stand-in for the ivsign ID-card photo decoder SDK (a vendor jar with the native library
 * wltdecode, which is not to be had). Its methods are native, as the vendor's are; the library is
 * built from stubs/native/wltdecode.c. wltInit is the decoder's licence check: this build has no
 * licence, so it always refuses and no portrait is decoded.
 */
public class IDCReaderSDK {

    /** Checks the licence in the given data directory; 0 means licensed. */
    public static native int wltInit(String dataPath);

    /** Decodes a 1024-byte card photo into zp.bmp in the data directory given to wltInit. */
    public static native int wltGetBMP(byte[] data, byte[] key);
}
