/*
 * Receives CodeBitmapBuilder's outcome for BarcodeFragment: it shows ScanStore's current bitmap or
 * a short German failure toast, and ignores every other code.
 */
package com.dratarel.payment.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dratarel.qrinfo.barcode.ScanStore;

final class BarcodeMessageHandler extends Handler {

    // The fragment where the handler is used
    final BarcodeFragment fragment;

    BarcodeMessageHandler(BarcodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {

        // 44: barcode created, 45: barcode creation failed
        if (msg.what == 44) {
            // barcode_image is assigned in onCreateView; a message arriving before that would
            // throw here.
            fragment.barcode_image.setImageBitmap(ScanStore.getBarcodeBitmap());
        } else if (msg.what == 45) {
            Toast.makeText(fragment.getActivity(), "Barcode konnte nicht generiert werden.", Toast.LENGTH_SHORT).show();
        }
    }

}
