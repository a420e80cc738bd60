package com.dratarel.coupons.requests;

import android.content.Context;

import com.dratarel.common.calls.KsoapTransport;
import com.dratarel.common.model.AppPreferences;
import com.dratarel.registration.model.RegistrationManager;
import com.dratarel.vpmpreis.R;
import com.dratarel.vpmpreis.StringResources;

import java.util.Vector;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Class responsible for sending visit notifications for coupons/giftcards
 * via SOAP.
 * 
 */
public final class VisitNotifier extends Thread {
  /** The TAG for logging. */
  private static final String LOG_TAG = "Notifier";
  private static final String TAG_COUNTRY_ALPHA2 = "countryAlpha2";
  /**
   * The time in ms to wait for a connection to the server to succeed or fail.
   */
  private static final int CONNECTION_TIMEOUT = 20000;
  /**
   * Connection handler for low-level connection to the service.
   */
  protected KsoapTransport connection;

  /**
   * Username to use for the service call.
   */
  protected String username;

  /**
   * Password to use for the service call.
   */
  protected String password;

  /**
   * Base URL for the web services.
   */
  String serverUrl;

  /**
   * The namespace of the service.
   */
  String namespace;

  /**
   * The URL used to send the request.
   */
  String requestUrl;

  /**
   * List of all pending and future visit events.
   */
  private final Vector pendingVisits = new Vector();

  /**
   * Builds the request URL once; the thread must be started separately before queued visits are
   * sent.
   */
  public VisitNotifier(String username, String password, Context context) {
    super();
    this.username = username;
    this.password = password;

    namespace = context.getString(R.string.serviceNamespace_application);

    // Get the URL of the service for this server configuration
    String key = "checkver_url_" + AppPreferences.getServerName(context);
    int uri_id = -1;
    try {
      Class cRes = StringResources.class;
      // The URL resource is found by field name on StringResources, so each server name needs a
      // matching checkver_url_ field.
      uri_id = cRes.getField(key).getInt(null);
    } catch (Exception e) {
    }

    String strURL = context.getString(uri_id);
    StringBuffer buffServiceUrl = new StringBuffer(strURL);
    // Registration data is appended as aid, v, p, pv and b query parameters, in that order.
    buffServiceUrl.append("?aid=").append(RegistrationManager.registrationInfoMobile.appId).append("&v=")
        .append(RegistrationManager.registrationInfoMobile.clientKey).append("&p=")
        .append(RegistrationManager.registrationInfoMobile.platformId).append("&pv=")
        .append(RegistrationManager.registrationInfoMobile.platformVersion).append("&b=")
        .append(RegistrationManager.registrationInfoMobile.build);

    requestUrl = buffServiceUrl.toString();
  }

  public final void addCouponVisit(String couponId, String retailerShopId) {
    synchronized (pendingVisits) {
      // Each entry is a two-element array: the item ID, then the shop ID.
      pendingVisits.addElement(new String[] { couponId, retailerShopId });
      pendingVisits.notify();
    }
  }

  public final void addGiftCertificateVisit(String giftCertificateId, String retailerShopId) {
    synchronized (pendingVisits) {
      // The leading "+" marks a gift certificate and is stripped before sending, so coupon IDs
      // must not start with "+".
      pendingVisits.addElement(new String[] { "+" + giftCertificateId, retailerShopId });
      pendingVisits.notify();
    }
  }

  @Override
  public final void run() {
    while (true) {
      // TODO use strongly typed thread values?
      synchronized (pendingVisits) {
        try {
          // Only wait when nothing is queued, so visits added while sending are picked up.
          if (pendingVisits.size() == 0) {
            pendingVisits.wait();
          }
        } catch (InterruptedException e) {
          // PaymentModel.reset interrupts a notifier it drops
          return;
        }
      }
      String[] el = null;

      // Entries are taken in queue order, one at a time under the lock, so the network call runs
      // without holding it and adders never wait on a send.
      while (true) {
        synchronized (pendingVisits) {
          if (pendingVisits.size() == 0) {
            break;
          }
          el = (String[]) pendingVisits.elementAt(0);
          pendingVisits.removeElementAt(0);
        }

        for (String i : el) {
          String message = "sendNotification =" + i;
        }
        if (el == null || el.length == 0) {
          continue;
        }
        // gift certificate visits are queued with a leading "+"
        boolean isGiftCertificate = el[0].startsWith("+");
        try {
          // A new transport per visit; both timeouts are 20000 ms.
          connection = new KsoapTransport(requestUrl, username, password, CONNECTION_TIMEOUT,
              CONNECTION_TIMEOUT);

          SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope();
          SoapObject request = new SoapObject(namespace, isGiftCertificate ? "notifyGiftCertificateVisited"
              : "notifyCouponVisited");
          if (isGiftCertificate) {
            request.addProperty("giftCertificateId", el[0].substring(1, el[0].length()));
          } else {
            request.addProperty("couponId", el[0]);
          }
          request.addProperty("retailerShopId", el[1]);
          soapEnvelope.bodyOut = request;

          connection.call(soapEnvelope);
          connection.close();
        } catch (Exception ex) {
          ex.printStackTrace();
          connection.close();
        }

      }
    }
  }
}
