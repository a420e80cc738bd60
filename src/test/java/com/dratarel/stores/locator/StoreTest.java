/*
 * Checks how Store reads a server store record built by read: the distance text, the default
 * payment method chosen from those listed, and an empty phone value.
 */
package com.dratarel.stores.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dratarel.stores.StoreSteps;

import org.ksoap2.serialization.SoapObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How a store record of the server is read. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Builds a retailerShop record with id, phone and distance, and nests one paymentMethod
     * property for each method given.
     */
    static Store read(String distance, String phone, String... methods) {
        SoapObject paymentMethods = new SoapObject("ns", "paymentMethods");
        for (String method : methods) {
            paymentMethods.addProperty("paymentMethod", method);
        }
        return new Store(new SoapObject("ns", "retailerShop").addProperty("id", "10003").addProperty("phone", phone).addProperty("distance", distance)
                .addProperty("paymentMethods", paymentMethods));
    }

    @Test
    public void distancesAreShortenedAndTheBestPaymentMethodIsTheDefault() throws Exception {
        StoreSteps.start();
        // Distances keep three significant digits. For example, 0.12345 gives "0.123", 8.5321
        // gives "8.53" and 123.456 gives "123". A comma decimal works too, as 12,53 gives "12,5".
        assertEquals("0.123", read("0.12345", "0512 1", "NOW_ID", "BARCODE", "NFC").getDistance());
        // NFC wins over BARCODE and NOW_ID, and QR_CODE wins over NOW_ID.
        assertEquals(Store.PAYMENT_METHOD_NFC, read("0.12345", "0512 1", "NOW_ID", "BARCODE", "NFC").getDefaultPaymentMethod());
        assertEquals("8.53", read("8.5321", "0512 1", "QR_CODE", "NOW_ID").getDistance());
        assertEquals(Store.PAYMENT_METHOD_QRCODE, read("8.5321", "0512 1", "QR_CODE", "NOW_ID").getDefaultPaymentMethod());
        assertEquals("123", read("123.456", "anyType{}").getDistance());
        // A record with no payment methods gives -1.
        assertEquals(-1, read("123.456", "anyType{}").getDefaultPaymentMethod());
        // A phone given as the SOAP empty value "anyType{}" reads as null.
        assertNull(read("123.456", "anyType{}").getPhone());
        assertEquals("12,5", read("12,53", "0512 1").getDistance());
    }
}
