package com.quaratra.wifisdk.model

import com.google.gson.annotations.SerializedName

/** Read from the network info host and sent back unchanged to the HTTPS unlock endpoint. */
class NetworkInfo(
    @SerializedName("nas_id") val nasId: String?,
    @SerializedName("nas_ip") val nasIp: String?,
    @SerializedName("client_ip") val clientIp: String?,
    @SerializedName("mac_address") val macAddress: String?
)
