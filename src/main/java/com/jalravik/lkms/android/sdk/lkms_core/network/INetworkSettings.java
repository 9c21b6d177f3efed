/*
 * Each option is a setter and getter pair on one mutable object, so a caller sets it up once and
 * passes it to the createLicense calls of ILkmsTerminalService.
 */
package com.jalravik.lkms.android.sdk.lkms_core.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS and timeout options handed to the network modules.
 */
public interface INetworkSettings {

    void setSSLSocketFactory(SSLSocketFactory factory);

    SSLSocketFactory getSSLSocketFactory();

    void setX509TrustManager(X509TrustManager trustManager);

    X509TrustManager getX509TrustManager();

    /**
     * The timeout is given in whole seconds, not milliseconds.
     */
    void setTimeoutInSeconds(long seconds);

    long getTimeoutInSeconds();

    void setHostNameVerifier(HostnameVerifier hostnameVerifier);

    HostnameVerifier getHostNameVerifier();
}
