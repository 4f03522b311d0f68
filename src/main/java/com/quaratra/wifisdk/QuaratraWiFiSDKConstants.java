/*
 * Gathers the SDK's fixed strings and numbers into three nested holders: Keys for storage key
 * names, Values for an HTTP status and a body string, and Url for service endpoints. Each holder
 * has a private constructor and a single INSTANCE whose getters just return the static fields, so
 * callers can use either form. The public Keys fields and httpOk are compile-time constants,
 * inlined wherever they are used. The Url fields depend on system properties and are fixed when
 * Url is first initialized.
 */
package com.quaratra.wifisdk;

public final class QuaratraWiFiSDKConstants {

    /**
     * The outer singleton holds no state; all values live in the nested classes.
     */
    public static final QuaratraWiFiSDKConstants INSTANCE = new QuaratraWiFiSDKConstants();

    private QuaratraWiFiSDKConstants() {
    }

    /**
     * Values stored under these names are found by the exact literal, so changing any literal
     * changes which stored entry is read.
     */
    public static final class Keys {

        private Keys() {
        }

        public final String getWIFI_SDK_PREFERENCES() {
            return WIFI_SDK_PREFERENCES;
        }

        public final String getCredentialsPassword() {
            return credentialsPassword;
        }

        public final String getCredentialsUsername() {
            return credentialsUsername;
        }

        public final String getLastLoggedUsername() {
            return lastLoggedUsername;
        }

        public final String getPendingUniqueCode() {
            return pendingUniqueCode;
        }

        public final String getPendingAdditionalInfo() {
            return pendingAdditionalInfo;
        }

        public static final String WIFI_SDK_PREFERENCES = "kCaligooWiFiSDKGL3File";
        public static final String credentialsPassword = "kQuaratraWiFiSDKPassword";
        public static final String credentialsUsername = "kQuaratraWiFiSDKUsername";
        public static final String lastLoggedUsername = "kQuaratraWiFiSDKLastLoggedUsername";
        public static final String pendingAdditionalInfo = "kQuaratraWiFiSDKPendingAdditionalInfo";
        public static final String pendingUniqueCode = "kQuaratraWiFiSDKPendingUniqueCode";
        public static final Keys INSTANCE = new Keys();
    }

    public static final class Values {

        private Values() {
        }

        public final int getHttpOk() {
            return httpOk;
        }

        public final String getConnectivityCheckBody() {
            return connectivityCheckBody;
        }

        public static final int httpOk = 200;
        /**
         * Private and non-final, so it is readable only through getConnectivityCheckBody on
         * INSTANCE.
         */
        private static String connectivityCheckBody = "ExampleConnectivityTest-OK";
        public static final Values INSTANCE = new Values();
    }

    /**
     * Endpoint URLs. Each host is a system property (e.g. quaratra.token.url) that defaults to the
     * SDK's host, read once at class initialization; the fields are final after that.
     */
    public static final class Url {

        private Url() {
        }

        public final String getTokenUrl() {
            return tokenUrl;
        }

        public final String getAuthenticatorBaseUrl() {
            return authenticatorBaseUrl;
        }

        public final String getHttpsUnlockUrl() {
            return httpsUnlockUrl;
        }

        public final String getConnectivityCheckUrl() {
            return connectivityCheckUrl;
        }

        public final String getNetworkInfoUrl() {
            return networkInfoUrl;
        }

        public final String getLogoutUrl() {
            return logoutUrl;
        }

        public final String getAppUsageUrl() {
            return appUsageUrl;
        }

        public final String getWhoAmIUrl() {
            return whoAmIUrl;
        }

        public final String getAndroidConnectivityUrl1() {
            return androidConnectivityUrl1;
        }

        public final String getAndroidConnectivityUrl2() {
            return androidConnectivityUrl2;
        }

        public static final String tokenUrl = System.getProperty("quaratra.token.url", "http://token.wifi.example") + "/hello.php";
        /**
         * The trailing '/' lets relative paths such as mobile-authenticator/login resolve beneath
         * this host when it serves as a Retrofit base URL.
         */
        public static final String authenticatorBaseUrl = System.getProperty("quaratra.provisioning.url", "https://provisioning.wifi.example") + "/";
        public static final String httpsUnlockUrl = System.getProperty("quaratra.cage.url", "http://cage.wifi.example") + "/https_unlock/index.php/unlock";
        public static final String connectivityCheckUrl = System.getProperty("quaratra.connectivity.url", "http://connectivity.wifi.example") + "/";
        public static final String networkInfoUrl = System.getProperty("quaratra.selfie.url", "http://selfie.wifi.example") + "/index.php/api";
        /**
         * Unlike the others, this is the bare property value or default host, with no path
         * appended.
         */
        public static final String logoutUrl = System.getProperty("quaratra.logout.url", "http://logout.wifi.example");
        public static final String appUsageUrl = authenticatorBaseUrl + "mobile-authenticator/last-seen";
        public static final String whoAmIUrl = System.getProperty("quaratra.token.url", "http://token.wifi.example") + "/userdevice.php";
        /**
         * These two addresses are fixed, cannot be overridden by system property, and are
         * reachable only through their getters.
         */
        private static String androidConnectivityUrl1 = "https://www.google.com/generate_204";
        private static String androidConnectivityUrl2 = "http://connectivitycheck.gstatic.com/generate_204";
        /**
         * Created last, after every field above has been assigned.
         */
        public static final Url INSTANCE = new Url();
    }
}
