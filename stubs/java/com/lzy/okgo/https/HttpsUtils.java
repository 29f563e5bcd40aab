// Replacement for OkGo's HttpsUtils (com.lzy.okgo), which no registry serves: hands out the
// platform's default TLS socket factory (the system's trusted certificates).
package com.lzy.okgo.https;

import javax.net.ssl.SSLSocketFactory;

public class HttpsUtils {

    /** Returns the platform's default TLS socket factory. */
    public static SSLSocketFactory getSslSocketFactory() {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }
}
