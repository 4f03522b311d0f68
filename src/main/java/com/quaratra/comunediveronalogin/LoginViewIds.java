/*
 * Holds the view constants that LoginComuneDiVeronaActivity looks up with findViewById for its
 * toolbar, fields and button.
 */
package com.quaratra.comunediveronalogin;

public final class LoginViewIds {

  public static final int loginButton = 2131231297;

  public static final int toolbar = 2131231356;

  public static final int passwordField = 2131231395;

  public static final int usernameField = 2131231566;
}
