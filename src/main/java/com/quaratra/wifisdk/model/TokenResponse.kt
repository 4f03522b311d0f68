/*
 * Wraps one nullable token string and has no other fields or behavior.
 */
package com.quaratra.wifisdk.model

class TokenResponse(val token: String?)
