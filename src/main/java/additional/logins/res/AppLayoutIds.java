/*
 * Re-exports two layout resource ids under names in this package.
 */
package additional.logins.res;

public final class AppLayoutIds {

  public static final int fastLoginLayout = com.zenvebex.agsm.R.layout.activity_fast_login;

  public static final int spidLoginLayout = com.zenvebex.agsm.R.layout.activity_spid_login;
}
