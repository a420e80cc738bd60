package com.dratarel.payment.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dratarel.qrinfo.barcode.ScanStore;

/**
 * Handles messages from the QR bitmap builder. It uses qrImage, which is set in onCreateView.
 */
final class QrCodeHandler extends Handler {
    final QrCodeFragment fragment;

    QrCodeHandler(QrCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 41) {
            // 41 means the bitmap is ready in ScanStore.
            this.fragment.qrImage.setImageBitmap(ScanStore.getQrBitmap());
        } else if (msg.what == 42) {
            // 42 means generation failed, which shows a short toast. Other codes are
            // ignored.
            Toast.makeText(this.fragment.getActivity(), "QR-Code konnte nicht generiert werden.", Toast.LENGTH_SHORT).show();
        }
    }
}
