/*
 * Looks up the scanned EAN through a SOAP web service and turns the reply into one message code
 * for the caller's handler. The WSCaller hooks share the work: the constructor picks the
 * operation, setNamespace and runInBackground supply the namespace and service URL, prepareRequest
 * reads the client id and the EAN from ScanStore, and handleResponse stores the product names as
 * proposals in ScanStore before posting a status code. The public codes below are also posted by
 * QrCodeCaller and UploadEanCaller and are handled in ZXingScanActivity.onMessage.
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

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public final class ProductInfoCaller extends WSCaller {

  /**
   * Message.what codes: 306 to 308 answer an EAN upload, 300 to 305 answer a product lookup, and
   * 310 and 311 answer a QR lookup; EXCEPTION is posted by the sibling callers when a reply cannot
   * be read.
   */
  public static final int UPLOAD_OK = 306;
  public static final int UPLOAD_LOCKED = 307;
  public static final int UPLOAD_ERROR = 308;
  public static final int SUCCESS = 300;
  public static final int ERROR = 301;
  public static final int NOT_FOUND = 302;
  public static final int SIMILAR = 305;
  public static final int LOCKED = 304;
  public static final int QR_FOUND = 310;
  public static final int ERROR_NO_QR_FOUND = 311;
  static final int EXCEPTION = 920;

  private static final String TAG_STATUS = "status";
  private static final String TAG_PRECISON = "precision";

  private final String productAction;
  private final String eanKey;
  private final String productInfoKey;
  private final String nameKey;
  private final String productsKey;
  private final String callerTag;

  public ProductInfoCaller(Context context, Handler handler) {
    super(context, handler, RegistrationManager.userName, RegistrationManager.password);

    productAction = "getProductInfo";
    eanKey = "ean";
    productInfoKey = "productInfo";
    nameKey = "name";
    productsKey = "products";
    callerTag = "ProductInfoCaller";

    // The inherited methodName selects the SOAP operation the base class invokes.
    methodName = productAction;
  }

  @Override
  protected final void setNamespace(Context context) {
    namespace = context.getString(R.string.serviceNamespace_common);
  }

  @Override
  protected final void reportError(Exception ex, org.ksoap2.SoapFault fault, int messageCode) {
    // The exception, fault and code are ignored, so any failure reaches the handler as ERROR,
    // which the scan screen answers with the proposal dialog.
    Message msg = new Message();
    msg.what = ERROR;
    handler.sendMessage(msg);
  }

  @Override
  protected final void prepareRequest(SoapObject request) {
    // The EAN must already be in ScanStore when the task runs, as handleDecodeResult ensures
    // before scheduling it.
    request.addProperty("countryAlpha2", RegistrationManager.getClientId());
    request.addProperty(eanKey, ScanStore.getScannedEan());
  }

  @Override
  protected final void handleResponse(SoapObject response) {
    boolean similar = false;
    ArrayList<String> proposals = new ArrayList<String>();

    // A reply without productInfo is posted as ERROR and leaves the stored proposals unchanged.
    if (response.hasProperty(productInfoKey)) {
      SoapObject productInfo = (SoapObject)response.getProperty(productInfoKey);
      if (productInfo.hasProperty(productsKey)) {
        SoapObject products = (SoapObject)productInfo.getProperty(productsKey);

        // Each child of products is cast to SoapObject; a product without a name adds no proposal
        // but can still set the similar flag. Example: two named products, one with precision
        // SIMILAR, give two proposals and similar set to true.
        int nProducts = products.getPropertyCount();
        for (int i = 0; i < nProducts; ++i) {

          SoapObject product = (SoapObject)products.getProperty(i);
          if (product.hasProperty(nameKey)) {
            proposals.add(product.getPropertyAsString(nameKey));
          }

          // any product matched only approximately marks the whole result as similar
          if (product.hasProperty(TAG_PRECISON) && product.getPropertyAsString(TAG_PRECISON).equals("SIMILAR")) {
            similar = true;
          }
        }
      }

      String status = null;
      if (productInfo.hasProperty(TAG_STATUS)) {
        status = productInfo.getPropertyAsString(TAG_STATUS);
      }

      // Proposals are stored whatever the status is, and the list may be empty.
      ScanStore.setQrProposals(proposals);

      Message msg = new Message();
      // Status mapping, compared case-sensitively: missing or unknown gives ERROR, SUCCESSFUL
      // gives SIMILAR if any product was approximate and SUCCESS otherwise, LOCKED and NOT_FOUND
      // map to their own codes.
      if (status == null) {
        msg.what = ERROR;
      } else if (status.equals("SUCCESSFUL")) {
        if (similar) {
          msg.what = SIMILAR;
        } else {
          msg.what = SUCCESS;
        }
      } else if (status.equals("LOCKED")) {
        msg.what = LOCKED;
      } else if (status.equals("NOT_FOUND")) {
        msg.what = NOT_FOUND;
      } else {
        msg.what = ERROR;
      }

      handler.sendMessage(msg);
    } else {
      Message msg = new Message();
      msg.what = ERROR;
      handler.sendMessage(msg);
    }
  }

  @Override
  protected final void runInBackground() {
    // The service URL is read from VersionChecker when the background work starts.
    serviceUrl = VersionChecker.getCommonServiceUrl();
  }
}
