/*
 * Stand-in for the CAS SDK's service-ticket answer (net.edu.facefingerprint.httpnetwork.bean.STInfoBean).
 */
package net.edu.facefingerprint.httpnetwork.bean;

public class STInfoBean {

    private String st;
    private String href;

    public String getSt() {
        return st;
    }

    public String getHref() {
        return href;
    }
}
