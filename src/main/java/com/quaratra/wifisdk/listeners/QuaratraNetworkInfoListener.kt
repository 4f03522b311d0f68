/*
 * Callback that receives a NetworkInfo on success, or a failure with no details.
 */
package com.quaratra.wifisdk.listeners

import com.quaratra.wifisdk.model.NetworkInfo

interface QuaratraNetworkInfoListener {
    fun onFailure()
    fun onSuccess(networkInfo: NetworkInfo)
}
