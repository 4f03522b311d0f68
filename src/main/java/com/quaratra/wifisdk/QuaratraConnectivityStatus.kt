/*
 * Five connectivity states: checking, online, online private, offline and unauthorized.
 */
package com.quaratra.wifisdk

enum class QuaratraConnectivityStatus { CHECKING, ONLINE, ONLINE_PRIVATE, OFFLINE, UNAUTHORIZED }
