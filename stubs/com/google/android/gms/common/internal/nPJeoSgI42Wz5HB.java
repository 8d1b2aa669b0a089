package com.google.android.gms.common.internal;

/**
 * Stand-in for Play Services' GmsClient (its service getter and connection check are obfuscated
 * or protected in the library; named as this project's copies call them): a client connected to a
 * service.
 */
public class nPJeoSgI42Wz5HB {
    public Object service;

    public nPJeoSgI42Wz5HB(Object service) {
        this.service = service;
    }

    /** Fails unless the client is connected. */
    public void c8Cq8U0N23SRHYOE9VsVPo() {
        if (service == null) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
    }

    /** The connected service. */
    public Object gg4SI9BOdhXfarUUks() {
        c8Cq8U0N23SRHYOE9VsVPo();
        return service;
    }
}
