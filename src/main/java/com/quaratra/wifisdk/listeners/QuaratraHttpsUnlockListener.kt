/*
 * Callback with one no-argument failure and one no-argument success notification.
 */
package com.quaratra.wifisdk.listeners

interface QuaratraHttpsUnlockListener {
    fun onFailure()
    fun onSuccess()
}
