/*
 * Turns command bytes into one padded line of standard-alphabet Base64, for use in request URLs,
 * by delegating to java.util.Base64's basic encoder.
 */
package com.net;

/**
 * Base64 of the command bytes for the request URL: standard alphabet, padded, on one line.
 */
public final class Base64Encoder {

    public static String encode(final byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
