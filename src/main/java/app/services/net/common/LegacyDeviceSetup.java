/*
 * Sets the wrapping factory as the process-wide default, so HTTPS connections opened after run use
 * it.
 */
package app.services.net.common;

import javax.net.ssl.HttpsURLConnection;

// Для API 22 и ниже: HTTPS по умолчанию идёт через CustomSslSocketFactory (TLSv1.2).
public class LegacyDeviceSetup {

    public void run() {
        HttpsURLConnection.setDefaultSSLSocketFactory(new CustomSslSocketFactory());
    }
}
