/*
 * Holds a login reply's status, unique code and expiry date, each nullable.
 */
package com.quaratra.comunediveronalogin

class LoginResponse(val status: String?, val uniqueCode: String?, val expireDate: String?)
