/*
 * Unchecked exception naming a platform identifier for which ShareSDK returned no platform.
 */
package com.evsato.android.module.function.share;

public class InvalidPlatformException extends RuntimeException {
    public InvalidPlatformException(String name) {
        super("Cannot find `" + name + "` in platform registry.");
    }
}
