/*
 * Uploads a user's name proposal for the scanned EAN through the uploadUserEANCode SOAP operation
 * and reports the outcome to the handler. prepareRequest takes the client id, the EAN and the
 * proposed name from RegistrationManager and ScanStore. handleResponse reads the reply's status
 * and posts UPLOAD_OK, UPLOAD_LOCKED or UPLOAD_ERROR, or EXCEPTION when the reply is not the
 * expected element or lacks a status.
 */
package com.dratarel.qrinfo.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dratarel.common.calls.VersionChecker;
import com.dratarel.common.calls.WSCaller;
import com.dratarel.qrinfo.barcode.ScanStore;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;

import java.security.InvalidParameterException;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public final class UploadEanCaller extends WSCaller {

  private static final String TAG_COUNTRY_ALPHA = "countryAlpha2";

  private final String uploadAction;
  private final String uploadResponseAction;
  private final String mobileContextKey;
  private final String imeiKey;
  private final String brandIdKey;
  private final String countryIdKey;
  private final String languageIdKey;
  private final String platformKey;
  private final String eanKey;
  private final String nameKey;
  private final String statusKey;
  private final String proposerKey;

  public UploadEanCaller(Context context, Handler handler) {
    super(context, handler, RegistrationManager.userName, RegistrationManager.password);
    uploadAction = "uploadUserEANCode";
    uploadResponseAction = "uploadUserEANCodeResponse";
    mobileContextKey = "mobileContext";
    imeiKey = "imei";
    brandIdKey = "brandId";
    countryIdKey = "countryId";
    languageIdKey = "languageId";
    platformKey = "platform";
    eanKey = "ean";
    nameKey = "name";
    statusKey = "status";
    proposerKey = "EANProposer";

    // The inherited methodName selects the SOAP operation the base class invokes.
    methodName = uploadAction;
  }

  @Override
  protected final void setNamespace(Context context) {
    namespace = context.getString(R.string.serviceNamespace_common);
  }

  @Override
  protected final void prepareRequest(SoapObject request) {
    request.addProperty(TAG_COUNTRY_ALPHA, RegistrationManager.getClientId());
    request.addProperty(eanKey, ScanStore.getScannedEan());
    // The proposed name comes from ScanStore.getScannedExtra, so it must be stored there before
    // the task is scheduled.
    request.addProperty(nameKey, ScanStore.getScannedExtra());
  }

  @Override
  protected final void handleResponse(SoapObject response) {
    // ret starts as EXCEPTION, and both InvalidParameterExceptions below are caught right away, so
    // a wrong element name or a missing status is posted as EXCEPTION instead of being thrown.
    int ret = ProductInfoCaller.EXCEPTION;
    try {
      if (response.getName().equals(uploadResponseAction)) {
        SoapPrimitive elementI = getSoapValue(response, statusKey);
        if (elementI != null) {
          String string = elementI.toString();
          // Matching ignores case: "successful" gives UPLOAD_OK, "Locked" gives UPLOAD_LOCKED, and
          // any other text gives UPLOAD_ERROR.
          if (string.equalsIgnoreCase("SUCCESSFUL"))
            ret = ProductInfoCaller.UPLOAD_OK;
          else if (string.equalsIgnoreCase("LOCKED"))
            ret = ProductInfoCaller.UPLOAD_LOCKED;
          else
            ret = ProductInfoCaller.UPLOAD_ERROR;
        } else {
          throw new InvalidParameterException("Missing the status element in the reply.");
        }
      } else {
        throw new InvalidParameterException("The response is not valid. Expected " + uploadResponseAction + ".");
      }
    } catch (Exception e) {
      // an invalid reply is reported with the exception code
    }
    Message msg = new Message();
    msg.what = ret;
    handler.sendMessage(msg);
  }

  @Override
  protected final void runInBackground() {
    serviceUrl = VersionChecker.getCommonServiceUrl();
  }
}
