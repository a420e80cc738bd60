/*
 * Holds the two byte arrays given to the constructor and returns the same array references from
 * a() and b().
 */
package com.google.b.f.c;

final class a_2 {
  private final byte[] a;
  private final byte[] b;

  a_2(byte[] first, byte[] second) {
    this.a = first;
    this.b = second;
  }

  public final byte[] a() {
    return this.a;
  }

  public final byte[] b() {
    return this.b;
  }
}
