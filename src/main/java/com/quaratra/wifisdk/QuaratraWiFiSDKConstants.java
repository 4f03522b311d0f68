package com.quaratra.wifisdk;

public final class QuaratraWiFiSDKConstants {

    public static final QuaratraWiFiSDKConstants INSTANCE = new QuaratraWiFiSDKConstants();

    private QuaratraWiFiSDKConstants() {
    }

    /**
     * Storage key strings. Changing a value makes data stored under the old string unreachable.
     */
    public static final class Keys {

        private Keys() {
        }

        /**
         * Getters are instance methods over static fields, so they are reached through
         * Keys.INSTANCE.
         */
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

        private static String WIFI_SDK_PREFERENCES = "kCaligooWiFiSDKGL3File";
        private static String credentialsPassword = "kQuaratraWiFiSDKPassword";
        private static String credentialsUsername = "kQuaratraWiFiSDKUsername";
        private static String lastLoggedUsername = "kQuaratraWiFiSDKLastLoggedUsername";
        private static String pendingAdditionalInfo = "kQuaratraWiFiSDKPendingAdditionalInfo";
        private static String pendingUniqueCode = "kQuaratraWiFiSDKPendingUniqueCode";
        public static final Keys INSTANCE = new Keys();
    }

    /**
     * Expected HTTP status and response body text for the connectivity check.
     */
    public static final class Values {

        private Values() {
        }

        public final int getHttpOk() {
            return httpOk;
        }

        public final String getConnectivityCheckBody() {
            return connectivityCheckBody;
        }

        private static int httpOk = 200;
        private static String connectivityCheckBody = "ExampleConnectivityTest-OK";
        public static final Values INSTANCE = new Values();
    }

    /**
     * Endpoint URLs. The fields are private and have no setters, so they stay fixed after class
     * initialization.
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

        private static String tokenUrl = "http://token.wifi.example/hello.php";
        /**
         * The trailing slash is needed by appUsageUrl's concatenation and by the relative paths in
         * LoginApiInterface.
         */
        private static String authenticatorBaseUrl = "https://provisioning.wifi.example/";
        private static String httpsUnlockUrl = "http://cage.wifi.example/https_unlock/index.php/unlock";
        private static String connectivityCheckUrl = "http://connectivity.wifi.example/";
        private static String networkInfoUrl = "http://selfie.wifi.example/index.php/api";
        private static String logoutUrl = "http://logout.wifi.example";
        private static String appUsageUrl = authenticatorBaseUrl + "mobile-authenticator/last-seen";
        private static String whoAmIUrl = "http://token.wifi.example/userdevice.php";
        private static String androidConnectivityUrl1 = "https://www.google.com/generate_204";
        private static String androidConnectivityUrl2 = "http://connectivitycheck.gstatic.com/generate_204";
        public static final Url INSTANCE = new Url();
    }
}
