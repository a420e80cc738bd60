/*
 * Resolves a scanned QR code for the current retailer through the findObjectByQRCode SOAP
 * operation. A reply that carries both an object type and content is stored in ScanStore and
 * posted as QR_FOUND; otherwise the handler gets ERROR_NO_QR_FOUND, or EXCEPTION when the reply
 * cannot be read. All codes are ProductInfoCaller's, so one handler can serve every caller.
 */
package com.dratarel.qrinfo.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.qrinfo.barcode.ScanStore;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.stores.locator.StoreModel;
import com.dratarel.vpmpreis.R;

import org.ksoap2.serialization.SoapObject;

public final class QrCodeCaller extends WSCaller {

  private final String callerTag;
  private final String qrCodeAction;

  public QrCodeCaller(Context context, Handler handler) {
    super(context, handler, RegistrationManager.userName, RegistrationManager.password);

    callerTag = "QRCaller";
    qrCodeAction = "findObjectByQRCode";

    methodName = qrCodeAction;
  }

  @Override
  protected final void setNamespace(Context context) {
    namespace = context.getString(R.string.serviceNamespace_common);
  }

  @Override
  protected final void reportError(Exception ex, org.ksoap2.SoapFault fault, int messageCode) {
    final String notFound = "QR code not found for qrCode";
    // A fault whose text contains the not-found phrase is reported as ERROR_NO_QR_FOUND; any other
    // failure keeps the code passed in, and the exception text goes with it through sendError.
    if (fault != null && fault.toString().contains(notFound)) {
      messageCode = ProductInfoCaller.ERROR_NO_QR_FOUND;
    }
    sendError(messageCode, ex.toString());
  }

  @Override
  protected final void prepareRequest(SoapObject request) {
    // StoreModel.currentRetailer must be set before the request is built.
    request.addProperty("retailerCountryId", StoreModel.currentRetailer.getId());
    request.addProperty("qrCode", ScanStore.getScannedEan());
  }

  @Override
  protected final void handleResponse(SoapObject response) {
    String type = null;
    String data = null;


    // The code starts as EXCEPTION so a reply that throws while being read, for example when the
    // result is not a SoapObject, is still answered with a message.
    int code = ProductInfoCaller.EXCEPTION;
    try {
      SoapObject qrCodeObject = null;
      if (response.hasProperty("qrCodeObjectResult")) {
        qrCodeObject = (SoapObject)response.getProperty("qrCodeObjectResult");
      }
      if (qrCodeObject != null) {
        if (qrCodeObject.hasProperty("objectType")) {
          type = qrCodeObject.getPropertyAsString("objectType");
        }
        if (qrCodeObject.hasProperty("content")) {
          data = qrCodeObject.getPropertyAsString("content");
        }
      }

      // Both fields are needed; if either is missing nothing is stored in ScanStore.
      if (type != null && data != null) {
        ScanStore.setQrCodeType(type);
        ScanStore.setQrCodeContent(data);

        code = ProductInfoCaller.QR_FOUND;
      } else {
        code = ProductInfoCaller.ERROR_NO_QR_FOUND;
      }
    } catch (Exception e) {
      // a malformed reply is reported with the exception code
    }
    Message msg = new Message();
    msg.what = code;
    handler.sendMessage(msg);
  }

  @Override
  protected final void runInBackground() {
    serviceUrl = VersionChecker.getCommonServiceUrl();
  }
}
