/*
 * Holds the layout constant that LoginComuneDiVeronaActivity passes to setContentView.
 */
package com.quaratra.comunediveronalogin;

public final class LoginLayoutIds {

  public static final int layout = 2131427374;
}
