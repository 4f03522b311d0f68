/*
 * Wraps one nullable username string and carries no other fields.
 */
package com.quaratra.wifisdk.model

class NetworkTypeResponse(val username: String?)
