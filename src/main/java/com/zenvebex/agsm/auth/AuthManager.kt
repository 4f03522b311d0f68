package com.zenvebex.agsm.auth

import android.content.Context
import android.content.SharedPreferences
import com.zenvebex.agsm.profile.UserProfile

/**
 * The one session of the app, kept in its own shared preferences: a signed-in user with an access
 * token, or a guest authorized by a login method and its code, or nobody.
 */
class AuthManager private constructor(private val preferences: SharedPreferences) {

    companion object {
        private lateinit var current: AuthManager

        fun init(context: Context) {
            current = AuthManager(context.getSharedPreferences("com.zenvebex.agsm.auth", Context.MODE_PRIVATE))
        }

        fun getInstance(): AuthManager = current
    }

    /** What a set or edit block writes. */
    class Session {
        var profile: UserProfile? = null
        var token: String? = null
        var method: String? = null
        var code: String? = null

        fun setUser(user: UserProfile?) {
            profile = user
        }

        fun setAccessToken(accessToken: String?) {
            token = accessToken
        }
    }

    private var session = Session().apply {
        profile = preferences.getString("user", null)?.let { UserProfile(it) }
        token = preferences.getString("access_token", null)
        method = preferences.getString("method", null)
        code = preferences.getString("code", null)
    }

    val accessToken: String? get() = session.token

    /** The login method of an authorized guest, null for a signed-in user or nobody. */
    val guestType: String? get() = if (session.code != null) session.method else null

    /** The authorized guest's code, with which the Wi-Fi SDK logs the device in. */
    val guestCode: String? get() = session.code

    fun currentUser(): UserProfile? = session.profile

    fun isSignedIn(): Boolean = session.profile != null && session.token != null

    fun isAuthorized(): Boolean = isSignedIn() || (session.method != null && session.code != null)

    /** Replaces the whole session with what the block sets; an empty block signs out. */
    fun set(block: Session.() -> Unit) = save(Session().apply(block))

    /** Changes the current session with what the block sets. */
    fun edit(block: Session.() -> Unit) = save(session.apply(block))

    private fun save(session: Session) {
        this.session = session
        preferences.edit()
            .putString("user", session.profile?.toJsonString())
            .putString("access_token", session.token)
            .putString("method", session.method)
            .putString("code", session.code)
            .apply()
    }
}
