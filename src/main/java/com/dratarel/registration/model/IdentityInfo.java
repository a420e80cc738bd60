package com.dratarel.registration.model;

/**
 * Holder for login identity values. Every field is null until its setter runs, so callers must
 * handle null.
 */
public final class IdentityInfo {
    private String token = null;
    private String userId = null;
    private String sessionKey = null;
    private String deviceKey = null;

    public final String getToken() {
        return token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getSessionKey() {
        return sessionKey;
    }

    public final void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public final String getDeviceKey() {
        return deviceKey;
    }

    public final void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    // Bank data of the payment registration: number and account are copied from
    // RegistrationModel.regOptions when the check succeeds (740), IBAN and BIC come from
    // BankIdentificationRequest. No reply the app parses carries creditor id or mandate reference,
    // so these stay empty (SepaDialogFragment puts them into its text).
    private String bankNumber = null;
    private String bankAccount = null;
    private String iban = null;
    private String bic = null;
    private String creditorId = "";
    private String mandateReference = "";

    public final String getBankNumber() {
        return bankNumber;
    }

    public final void setBankNumber(String bankNumber) {
        this.bankNumber = bankNumber;
    }

    public final String getBankAccount() {
        return bankAccount;
    }

    public final void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public final String getIban() {
        return iban;
    }

    public final void setIban(String iban) {
        this.iban = iban;
    }

    public final String getBic() {
        return bic;
    }

    public final void setBic(String bic) {
        this.bic = bic;
    }

    public final String getCreditorId() {
        return creditorId;
    }

    public final String getMandateReference() {
        return mandateReference;
    }
}
