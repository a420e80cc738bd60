/*
 * Shows the one-step TAN from PaymentModel.sOneStepPayment as text and prepares a fade-out and a
 * fade-in animation alongside the layer view. onCreateView returns the bare layout when the
 * activity is finishing or the session is not ready.
 */
package com.dratarel.payment.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratarel.common.VPApp;
import com.dratarel.common.model.SessionState;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.vpmpreis.R;

public final class VpidFragment extends Fragment {
    private TextView vpidText = null;
    private LinearLayout layerView = null;
    private AlphaAnimation fadeIn = null;
    private AlphaAnimation fadeOut = null;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.onestep_vpid, container, false);
        if (getActivity().isFinishing() || !SessionState.isReady()) {
            return v;
        }
        this.vpidText = (TextView) v.findViewById(R.id.vpid_text);
        this.vpidText.setText(PaymentModel.sOneStepPayment.getTan());
        this.layerView = (LinearLayout) v.findViewById(R.id.vpid_layer_screen);
        // fadeOut goes from full to no opacity and fadeIn the reverse, each over 500 ms;
        // setFillAfter keeps the end alpha once an animation finishes instead of returning to the
        // start.
        this.fadeOut = new AlphaAnimation(1.0f, 0.0f);
        this.fadeIn = new AlphaAnimation(0.0f, 1.0f);
        this.fadeOut.setDuration(500);
        this.fadeIn.setDuration(500);
        this.fadeOut.setFillAfter(true);
        this.fadeIn.setFillAfter(true);
        VPApp.applyFont(v);
        return v;
    }
}
