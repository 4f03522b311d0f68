/*
 * Holds the SDK's serializable options; logging is enabled by default.
 */
package com.quaratra.wifisdk

import java.io.Serializable

data class QuaratraWiFiSDKSettings(
    var isLoggingEnabled: Boolean? = true
) : Serializable
