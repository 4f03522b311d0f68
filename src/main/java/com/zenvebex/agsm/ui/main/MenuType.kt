package com.zenvebex.agsm.ui.main

/** What a home tile or a drawer entry opens; the database names it in lower case, e.g. "wifi". */
enum class MenuType {
    TUTORIAL,
    WIFI,
    EVENTS,
    MOBILITY,
    SURVEY,
    CHARGING,
    MANIFESTO,
    JOURNEYS,
    MUOVERSI,
    SETTINGS,
    LOGIN,
    LOGOUT,
    URL;

    val value: String get() = name.lowercase()

    companion object {
        /** The type with the given name in any case, or null when no type has that name. */
        @JvmStatic
        fun fromValue(value: String?): MenuType? = values().firstOrNull { it.value.equals(value, ignoreCase = true) }
    }
}
