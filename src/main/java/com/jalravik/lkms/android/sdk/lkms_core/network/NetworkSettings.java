/*
 * Mutable holder for the TLS socket factory, trust manager, hostname verifier and request timeout,
 * which network code reads through INetworkSettings. The three TLS fields start as null, meaning
 * not set, and the timeout starts at 60 seconds. Every setter stores its argument as given, with
 * no checks on null values or on zero or negative timeouts.
 */
package com.jalravik.lkms.android.sdk.lkms_core.network;

import java.io.Serializable;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class NetworkSettings implements INetworkSettings, Serializable {

    private static long TIMEOUT = 60;

    protected SSLSocketFactory sslCertificateSocketFactory = null;
    protected X509TrustManager x509TrustManager = null;
    protected HostnameVerifier hostnameVerifier = null;
    /**
     * Each new instance copies the TIMEOUT default, 60 seconds, when it is constructed.
     */
    protected long timeoutInSeconds = TIMEOUT;

    @Override
    public void setSSLSocketFactory(SSLSocketFactory factory){
        this.sslCertificateSocketFactory = factory;
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return this.sslCertificateSocketFactory;
    }

    @Override
    public void setX509TrustManager(X509TrustManager trustManager){
        this.x509TrustManager = trustManager;
    }

    @Override
    public X509TrustManager getX509TrustManager(){
        return this.x509TrustManager;
    }

    @Override
    public void setTimeoutInSeconds(long seconds){
        this.timeoutInSeconds = seconds;
    }

    @Override
    public long getTimeoutInSeconds() {
        return this.timeoutInSeconds;
    }

    @Override
    public void setHostNameVerifier(HostnameVerifier hostnameVerifier){
        this.hostnameVerifier = hostnameVerifier;
    }

    @Override
    public HostnameVerifier getHostNameVerifier(){
        return this.hostnameVerifier;
    }

}
