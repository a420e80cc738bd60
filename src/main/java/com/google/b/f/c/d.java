/*
 * Scores a grid for runs of equal adjacent cells, adding the row-wise and column-wise totals.
 */
package com.google.b.f.c;

public final class d {
  public static int a(b matrix) {
    return a(matrix, true) + a(matrix, false);
  }

  private static int a(b matrix, boolean isHorizontal) {
    // Counting rule:
    // 5 same bits sum up to 3, 6 bits sum up to 4, ... n bits sum up to n-2.
    int penalty = 0;
    byte lastValue = -1;

    int outer = isHorizontal ? matrix.a() : matrix.b();
    int inner = isHorizontal ? matrix.b() : matrix.a();
    byte[][] bits = matrix.c();
    for (int x = 0; x < outer; ++x) {
      // lastValue carries over between lines, but a first cell gets runLength 1 whether or not it
      // matches, so each line starts a fresh run.
      int runLength = 0;
      for (int y = 0; y < inner; ++y) {
        // Horizontal passes read bits[row][column], so outer walks the height and inner walks the
        // width.
        byte v = isHorizontal ? bits[x][y] : bits[y][x];
        if (v == lastValue) {
          ++runLength;
          // A run scores 3 when it reaches 5 cells and 1 more for each extra cell. Example: a run
          // of 7 equal cells adds 3+1+1 = 5.
          if (runLength == 5) {
            penalty += 3;
          } else if (runLength > 5) {
            ++penalty;
          }
        } else {
          runLength = 1;
          lastValue = v;
        }
      }
    }
    return penalty;
  }
}
