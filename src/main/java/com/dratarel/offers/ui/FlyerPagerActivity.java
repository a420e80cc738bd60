/*
 * Full-screen screen hosting FlyerFragment. Without an active session it clears the back stack and
 * finishes. Otherwise it hides the title and goes full screen, measures the display, and loads
 * OffersModel's flyer image ids. It starts at the "pageIndex" extra, which defaults to 0. It
 * finishes itself whenever it is paused.
 */
package com.dratarel.offers.ui;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.dratarel.common.VpActivity;
import com.dratarel.common.model.SessionState;
import com.dratarel.offers.model.OffersModel;
import com.dratarel.vpmpreis.R;

public class FlyerPagerActivity extends VpActivity {

    @Override
    protected final void applyTitle() {
        showTitle("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // do not launch without an active session, finish instead
        if (!SessionState.isActive()) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            finish();
        } else {
            // remove title and go fullscreen
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.flyer_pager);

            setInnerPadding(0);
            hideHeader();

            FlyerFragment fragment = (FlyerFragment) getSupportFragmentManager().findFragmentById(R.id.flyer_fragment);
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            // Display.getSize is available from API 13; older versions read width and height
            // separately.
            if (Build.VERSION.SDK_INT < 13) {
                size.set(display.getWidth(), display.getHeight());
            } else {
                display.getSize(size);
            }

            int pageIndex = getIntent().getIntExtra("pageIndex", 0);
            fragment.loadFlyers(OffersModel.getFlyerImageIds(), pageIndex, size);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

        //   CLEAN_UP
        this.finish();
        System.gc();
    }
}
