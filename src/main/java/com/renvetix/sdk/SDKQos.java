/*
 * Returns a new random UUID string on each call, used as a message's qos id.
 */
package com.renvetix.sdk;

import java.util.UUID;

public final class SDKQos {
    public static final String get(){
       return UUID.randomUUID().toString();
    }
}
