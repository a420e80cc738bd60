package com.dratarel.vpmpreis.main.animation;

/** One step of a tile's automatic flipping (MPreisTile.startAnimating). */
final class AutoFlipRunnable implements Runnable {
    static final long INTERVAL = 3000;
    private final MPreisTile tile;

    AutoFlipRunnable(MPreisTile tile) {
        this.tile = tile;
    }

    @Override
    public final void run() {
        tile.flipAutomatically();
    }
}
