/*
 * Shows the one-step payment code as an EAN-8 barcode, next to a running animation and today's day
 * and month. Touching the screen fades an overlay layer out and back in. onCreateView does the
 * work only if the activity is not finishing and the user is logged in. It reads the code from
 * PaymentModel.sOneStepPayment, asks CodeBitmapBuilder to render it and shows ScanStore's bitmap
 * at once. BarcodeMessageHandler sets the image again on code 44. If the guard fails, the plain
 * inflated layout is returned and the fields stay null.
 */
package com.dratarel.payment.ui;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratarel.common.VPApp;
import com.dratarel.common.model.SessionState;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.qrinfo.barcode.CodeBitmapBuilder;
import com.dratarel.qrinfo.barcode.ScanStore;
import com.dratarel.vpmpreis.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Generates an EAN-8 code as a barcode and displays it.
 *
 * @category UI
 */
public final class BarcodeFragment extends Fragment {

    /**
     * These fields are package-private so BarcodeMessageHandler and ScreenTouchListener can reach
     * them.
     */
    ImageView barcode_image = null;
    ImageView animation_image = null;
    AnimationDrawable animDrawable = null;
    LinearLayout screenLayer = null;
    AlphaAnimation fadeIn = null;
    AlphaAnimation fadeOut = null;
    /**
     * The handler exists from construction, so it is ready when onCreateView passes it to
     * CodeBitmapBuilder.
     */
    Handler handler = new BarcodeMessageHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup)inflater.inflate(R.layout.onestep_ean, container, false);

        if (!getActivity().isFinishing() && SessionState.isLoggedIn()) {

            barcode_image = (ImageView) root.findViewById(R.id.barcode_image);
            animation_image = (ImageView) root.findViewById(R.id.animation_image);
            animation_image.setBackgroundResource(R.drawable.animation_bc);
            // Get the background, which has been compiled to an AnimationDrawable object.
            animDrawable = (AnimationDrawable) animation_image.getBackground();
            String barcode = PaymentModel.sOneStepPayment.getCode();
            new CodeBitmapBuilder(handler, barcode).makeEan8Bitmap();
            // The image is set straight away from ScanStore, and BarcodeMessageHandler sets it
            // again when code 44 arrives.
            barcode_image.setImageBitmap(ScanStore.getBarcodeBitmap());

            TextView tv = (TextView) root.findViewById(R.id.animation_image_text);
            Date date = Calendar.getInstance().getTime();
            DateFormat df = new DateFormat();
            // The pattern "dd.MM." gives day and month with dots, e.g. 7 March becomes "07.03.".
            String dateString = (String) df.format("dd.MM.", date);
            tv.setText(dateString);

            animDrawable.start();

            screenLayer = (LinearLayout) root.findViewById(R.id.vpid_layer_screen);
            screenLayer.setOnTouchListener(new ScreenTouchListener(this));

            fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeOut.setDuration(500);
            fadeIn.setDuration(500);
            // Fill-after keeps the layer at the final alpha once the 500 ms animation ends, so it
            // stays hidden while the finger is down.
            fadeOut.setFillAfter(true);
            fadeIn.setFillAfter(true);

            VPApp.applyFont(root);

        }

        return root;
    }

}
