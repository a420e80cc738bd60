package com.dratarel.payment.engine;

/**
 * The VP-ID of the VpNowId screen: a nowId from the payment server with its countdown, whose
 * timer messages go to PaymentModel.timerHandler. Once PIN and TAN are confirmed the id is
 * authorized and shows as the auth id, the VP-ID's digits combined with PIN and TAN.
 *
 * @category Engine
 */
public final class VpIdPayment extends OneStepPaymentTimer {

    private boolean authorized = false;
    private String authId = null;

    public VpIdPayment(String nowId, int length, int ttl) {
        super(null);
        this.nowId = nowId;
        this.length = length;
        this.ttlSeconds = ttl;
    }

    /**
     * The VP-ID, or the auth id once authorized.
     */
    public String getVpId() {
        return authorized ? authId : getTan();
    }

    public boolean isAuthorized() {
        return authorized;
    }

    /**
     * Digit i of the auth id is (VP-ID digit i + PIN digit i mod 4 + TAN digit i mod 2) mod 10.
     */
    void authorize(String pin, String tan) {
        String id = getTan();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < id.length(); i++) {
            int digit = (id.charAt(i) - '0') + (pin.charAt(i % pin.length()) - '0')
                    + (tan.charAt(i % tan.length()) - '0');
            buffer.append(digit % 10);
        }
        authId = buffer.toString();
        authorized = true;
    }

    /**
     * The retailer's payment level (pl), e.g. "PAYMENT".
     */
    public String getProduct() {
        return pl;
    }

    /**
     * The user's payment state (pr), e.g. "ENABLED".
     */
    public String getPaymentState() {
        return pr;
    }

    public void setSettings(String pr, String pl) {
        this.pr = pr;
        this.pl = pl;
    }

    @Override
    protected void sendTimerMessage(int what) {
        if (PaymentModel.timerHandler != null) {
            PaymentModel.timerHandler.sendEmptyMessage(what);
        }
    }
}
