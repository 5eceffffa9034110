package com.zallenix.upgrade;

/**
 * Package-private fields with no accessors, so only code in com.zallenix.upgrade can read or set them.
 */
public class Upgrade {

    int version;
    String feature;
    String apkurl;
    int filelen;
}
