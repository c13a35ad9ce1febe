/*
 * Stand-in for the CAS SDK's fingerprint callback (net.edu.facefingerprint.fingerprint); status
 * 1000 = success.
 */
package net.edu.facefingerprint.fingerprint;

public interface FingerprintLisenter {

    void status(int status, String msg);

    void cancelAuth();
}
