/*
 * Callback told either that the network is private or that it is supported, with an optional
 * username.
 */
package com.quaratra.wifisdk.listeners

interface QuaratraNetworkTypeListener {
    fun onPrivateNetwork()
    fun onSupportedNetwork(username: String?)
}
