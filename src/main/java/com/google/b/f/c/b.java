/*
 * A two-dimensional byte grid whose cells hold 0, 1 or, after d(), 0xff, which toString prints as
 * blank. It is addressed by x and y but stored row by row.
 */
package com.google.b.f.c;

// Values are stored in [y][x] order.
public final class b {
  private final byte[][] a;
  private final int b;
  private final int c;

  /**
   * b keeps the width and c the height, so a() returns the height and b() the width.
   */
  public b(int width, int height) {
    a = new byte[height][width];
    b = width;
    c = height;
  }

  public final byte a(int x, int y) {
    return a[y][x];
  }

  public final int a() {
    return c;
  }

  public final void a(int x, int y, int value) {
    a[y][x] = (byte) value;
  }

  public final void a(int x, int y, boolean value) {
    a[y][x] = (byte) (value ? 1 : 0);
  }

  public final int b() {
    return b;
  }

  /**
   * Returns the backing array itself, so writes through it change this grid.
   */
  public final byte[][] c() {
    return a;
  }

  public final void d() {
    for (int y = 0; y < c; ++y) {
      for (int x = 0; x < b; ++x) {
        a[y][x] = (byte) (0xff);
      }
    }
  }

  @Override
  public final String toString() {
    // The capacity allows two characters per cell and is only a hint, since each row also appends
    // a newline.
    StringBuffer result = new StringBuffer(2 * b * c + 2);
    for (int y = 0; y < c; ++y) {
      for (int x = 0; x < b; ++x) {
        switch (a[y][x]) {
          case 0:
            result.append(" 0");
            break;
          case 1:
            result.append(" 1");
            break;
          default:
            result.append("  ");
        }
      }
      result.append('\n');
    }
    return result.toString();
  }
}
