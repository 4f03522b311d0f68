/*
 * Re-exports four view ids from the app's R class: a toolbar, a web view and back and forward
 * buttons.
 */
package additional.logins.res;

public final class AppViewIds {

  public static final int toolbar = com.zenvebex.agsm.R.id.toolbar;

  public static final int webView = com.zenvebex.agsm.R.id.web_view;

  public static final int backButton = com.zenvebex.agsm.R.id.back_button;

  public static final int forwardButton = com.zenvebex.agsm.R.id.forward_button;
}
