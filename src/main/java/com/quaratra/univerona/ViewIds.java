/*
 * Holds the view resource ids that the login activity looks up in its layout: the toolbar, the web
 * view and two navigation buttons.
 */
package com.quaratra.univerona;

public final class ViewIds {

    public static final int toolbar = 2131231356;
    public static final int webView = 2131231583;
    public static final int backButton = 2131231051;
    public static final int forwardButton = 2131231188;
}
