/*
 * Stand-in for the CAS SDK's result wrapper (net.edu.facefingerprint.httpnetwork.bean.CASResult).
 */
package net.edu.facefingerprint.httpnetwork.bean;

public class CASResult<T> {

    private final T result;

    public CASResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
