/*
 * Keeps booking and unlock state in one process-wide instance backed by the default
 * SharedPreferences. init creates that instance and loads the four saved values, and calling
 * getInstance before init throws. Setters change only memory and return the store for chaining.
 * Nothing reaches disk until save, which writes all four values together.
 */
package com.zenvebex.agsm.data.session;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SessionStore {

  @NotNull
  public static final Companion Companion = new Companion(null);
  /**
   * Set by init or setInstance and read through Companion.getInstance.
   */
  public static SessionStore instance;
  @NotNull
  private final SharedPreferences preferences;
  private int bookingPeriod;
  private int bookingStationId;
  @Nullable
  private String bookingToken;
  @Nullable
  private String unlockToken;

  /**
   * Keys not yet saved load as null tokens and as zero for the two ints, so a fresh install
   * reports no tokens and station id 0.
   */
  private SessionStore(Context context) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    Intrinsics.checkNotNullExpressionValue(preferences, "getDefaultSharedPreferences(context)");
    this.preferences = preferences;
    bookingToken = preferences.getString("com.zenvebex.agsm.remote.ecomondo.BOOKING_TOKEN", null);
    bookingPeriod = preferences.getInt("com.zenvebex.agsm.remote.ecomondo.BOOKING_PERIOD", 0);
    bookingStationId = preferences.getInt("com.zenvebex.agsm.remote.ecomondo.BOOKING_STATION_ID", 0);
    unlockToken = preferences.getString("com.zenvebex.agsm.remote.ecomondo.UNLOCK_TOKEN", null);
  }

  public SessionStore(Context context, DefaultConstructorMarker marker) {
    this(context);
  }

  /**
   * These static readers return the raw fields, so the tokens may be null here, unlike through the
   * getters below.
   */
  public static final int readBookingPeriod(SessionStore session) {
    return session.bookingPeriod;
  }

  public static final int readBookingStationId(SessionStore session) {
    return session.bookingStationId;
  }

  public static final String readBookingToken(SessionStore session) {
    return session.bookingToken;
  }

  public static final String readUnlockToken(SessionStore session) {
    return session.unlockToken;
  }

  public final int getBookingPeriod() {
    return bookingPeriod;
  }

  public final int getBookingStationId() {
    return bookingStationId;
  }

  @NotNull
  public final String getBookingToken() {
    String bookingToken = this.bookingToken;
    // Maps null to an empty string to keep the @NotNull contract; use hasBookingToken to tell a
    // missing token from a present one.
    return bookingToken == null ? "" : bookingToken;
  }

  @NotNull
  public final String getUnlockToken() {
    String unlockToken = this.unlockToken;
    return unlockToken == null ? "" : unlockToken;
  }

  public final boolean hasBookingToken() {
    String bookingToken = this.bookingToken;
    // False for null or whitespace-only text: "  " reports no token even though getBookingToken
    // returns "  ".
    return !(bookingToken == null || StringsKt.isBlank(bookingToken));
  }

  public final boolean hasUnlockToken() {
    String unlockToken = this.unlockToken;
    return !(unlockToken == null || StringsKt.isBlank(unlockToken));
  }

  public final void save() {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString("com.zenvebex.agsm.remote.ecomondo.UNLOCK_TOKEN", readUnlockToken(this));
    editor.putString("com.zenvebex.agsm.remote.ecomondo.BOOKING_TOKEN", readBookingToken(this));
    editor.putInt("com.zenvebex.agsm.remote.ecomondo.BOOKING_PERIOD", readBookingPeriod(this));
    editor.putInt("com.zenvebex.agsm.remote.ecomondo.BOOKING_STATION_ID", readBookingStationId(this));
    // apply updates the in-memory preferences at once, writes to disk in the background and
    // returns no result. A null token passed to putString removes that key, so the next load reads
    // null again.
    editor.apply();
  }

  @NotNull
  public final SessionStore setBookingPeriod(int bookingPeriod) {
    this.bookingPeriod = bookingPeriod;
    return this;
  }

  @NotNull
  public final SessionStore setBookingStationId(int bookingStationId) {
    this.bookingStationId = bookingStationId;
    return this;
  }

  @NotNull
  public final SessionStore setBookingToken(@Nullable String bookingToken) {
    this.bookingToken = bookingToken;
    return this;
  }

  @NotNull
  public final SessionStore setUnlockToken(@Nullable String unlockToken) {
    this.unlockToken = unlockToken;
    return this;
  }

  public static final class Companion {

    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    @NotNull
    public final SessionStore getInstance() {
      SessionStore session = SessionStore.instance;
      if (session != null) {
        return session;
      }
      Intrinsics.throwUninitializedPropertyAccessException("session");
      return null;
    }

    public final void init(@NotNull Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      // Uses the application context, so the preferences lookup does not depend on the caller's
      // lifetime. Calling init again replaces the instance and reloads from preferences, dropping
      // any unsaved changes held by the old instance.
      Context applicationContext = context.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
      setInstance(new SessionStore(applicationContext, null));
    }

    public final void setInstance(@NotNull SessionStore session) {
      Intrinsics.checkNotNullParameter(session, "<set-?>");
      SessionStore.instance = session;
    }
  }
}
