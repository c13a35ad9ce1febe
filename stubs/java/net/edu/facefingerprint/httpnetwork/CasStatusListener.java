/*
 * Stand-in for the CAS SDK's result callback (net.edu.facefingerprint.httpnetwork).
 * interfaceCode: 1 activation, 2 user info, 3 login, 4 service ticket; status 1000 = success,
 * 1200 = SDK token or context missing.
 */
package net.edu.facefingerprint.httpnetwork;

public interface CasStatusListener {

    void callBack(int interfaceCode, int status, String msg, Object t);
}
