/*
 * Shows the one-step TAN as a QR code. onCreateView starts a CodeBitmapBuilder with the TAN and a
 * QrCodeHandler, then sets the image from ScanStore at once. The handler sets the image again from
 * ScanStore when the builder reports message 41, or shows a toast on 42.
 */
package com.dratarel.payment.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dratarel.common.VPApp;
import com.dratarel.common.model.SessionState;
import com.dratarel.payment.engine.PaymentModel;
import com.dratarel.qrinfo.barcode.CodeBitmapBuilder;
import com.dratarel.qrinfo.barcode.ScanStore;
import com.dratarel.vpmpreis.R;

public final class QrCodeFragment extends Fragment {
    ImageView qrImage = null;
    /**
     * Bound to this fragment, it writes to qrImage, which stays null if onCreateView returns
     * early.
     */
    Handler qrHandler = new QrCodeHandler(this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.onestep_qr, container, false);
        if (getActivity().isFinishing() || !SessionState.isReady()) {
            return v;
        }
        this.qrImage = (ImageView) v.findViewById(R.id.qrcode_image);
        String tan = PaymentModel.sOneStepPayment.getTan();
        new CodeBitmapBuilder(this.qrHandler, tan).makeQrBitmap();
        this.qrImage.setImageBitmap(ScanStore.getQrBitmap());
        VPApp.applyFont(v);
        return v;
    }
}
