/*
 * Holds the layout resource id that the login activity passes to setContentView.
 */
package com.quaratra.univerona;

public final class LayoutIds {

    public static final int loginLayout = 2131427550;
}
