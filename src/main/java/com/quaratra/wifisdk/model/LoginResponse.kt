/*
 * Holds a login reply's username and message, either of which may be null.
 */
package com.quaratra.wifisdk.model

class LoginResponse(val username: String?, val message: String?)
