/*
 * Three log levels an entry can carry: info, debug and error.
 */
package com.quaratra.wifisdk

enum class QuaratraLogType { INFO, DEBUG, ERROR }
