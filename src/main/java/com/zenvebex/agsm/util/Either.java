/*
 * Holds exactly one of two values: Left carries an A and Right carries a B, and the private
 * constructor makes these two nested classes the only subclasses.
 */
package com.zenvebex.agsm.util;

public abstract class Either <A, B> {
  private Either() { }

  public static final class Left <A, B> extends Either<A, B> {
    private final A value;

    public Left(A value) {
      this.value = value;
    }

    public final A getValue() {
      return value;
    }
  }

  public static final class Right <A, B> extends Either<A, B> {
    private final B value;

    public Right(B value) {
      this.value = value;
    }

    public final B getValue() {
      return value;
    }
  }
}
