/*
 * Stand-in for the CAS SDK's login answer (net.edu.facefingerprint.httpnetwork.bean.CASLoginBean).
 */
package net.edu.facefingerprint.httpnetwork.bean;

public class CASLoginBean {

    private String keyId;
    private String account;
    private String name;
    private String tgt;

    public String getKeyId() {
        return keyId;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getTgt() {
        return tgt;
    }
}
