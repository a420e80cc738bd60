// Part of the backend stand-in: payment settings (lS), the payment registration of the user
// service (options, limits, nationalities, bank lookup, check, register, secure codes) and the
// payment service's ids. A plain stand-in: it takes what the app sends and keeps the user's
// account's payment state (NOT_AVAILABLE, then ENABLED after registering, with the security codes
// asked for until they are committed, as the app's login reads it).
package com.dratarel.backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PaymentService {

    private final Services s;

    PaymentService(Services s) {
        this.s = s;
        s.methods.put("lS", r -> Services.reply(r).add(settings(s.user(r), "return")));
        s.methods.put("getNationalityList", this::nationalities);
        s.methods.put("getVPRegistrationOptions", this::options);
        s.methods.put("getGlobalPaymentLimitsForCountry", this::limits);
        s.methods.put("getBankIdentification", this::bank);
        s.methods.put("checkInappVPRegistrationData", r -> check(r, false));
        s.methods.put("registerUserPayment", r -> check(r, true));
        s.methods.put("getPaymentSecureCodes", this::secureCodes);
        s.methods.put("savePaymentSecureCodes", this::saveCodes);
        s.methods.put("commitSecureCodes", this::commitCodes);
        s.methods.put("requestNowId", r -> nowId(r, "return", false));
        s.methods.put("requestOneStepNowId", r -> nowId(r, "oneStepNowIdReply", true));
        s.methods.put("requestReceiptCancelId", this::cancelId);
    }

    /** pe (mobile payment on), pr (user state), pl (retailer level) and the registration dates. */
    XmlElement settings(Users.Mobile mobile, String name) {
        return new XmlElement(name).add("pe", String.valueOf("ENABLED".equals(mobile.payment.paymentState)))
                .add("pr", mobile.payment.paymentState).add("pl", level(mobile))
                .add("registrationDate", mobile.payment.registrationDate).add("registrationEndDate", mobile.payment.registrationEndDate);
    }

    /** The payment level of the retailer of the first favourite store, else of the user's country's first retailer. */
    private String level(Users.Mobile mobile) {
        Catalogue.Row retailer = null;
        if (!mobile.favourites.isEmpty()) {
            retailer = s.row("retailers", "id", s.row("stores", "id", mobile.favourites.iterator().next()).get("retailer"));
        }
        if (retailer == null) {
            retailer = s.row("retailers", "country", mobile.country == null ? "AT" : mobile.country);
        }
        return retailer == null ? "NONE" : retailer.get("paymentLevel");
    }

    /** language -> nationality{id, nationalityName} in that language (German when there is no such column). */
    private XmlElement nationalities(Soap.Request request) throws Soap.Fault {
        s.user(request);
        String language = request.params.text("language");
        XmlElement response = Services.reply(request);
        for (Catalogue.Row row : s.catalogue.table("nationalities")) {
            String name = row.get(language == null ? "de" : language);
            response.add(new XmlElement("nationality").add("id", row.get("id")).add("nationalityName", name != null ? name : row.get("de")));
        }
        return response;
    }

    private Catalogue.Row limitsOf(String country) throws Soap.Fault {
        Catalogue.Row limits = s.row("paymentlimits", "country", country == null ? "AT" : country);
        if (limits == null) {
            throw new Soap.Fault("No payment limits for country " + country);
        }
        return limits;
    }

    private static XmlElement currency(Catalogue.Row limits) {
        return new XmlElement("currency").add("s", limits.get("currency")).add("l", limits.get("left"));
    }

    /** countryCode -> globalPaymentLimit{trxLimit, clearanceLimit, currency{s, l}}. */
    private XmlElement limits(Soap.Request request) throws Soap.Fault {
        s.user(request);
        Catalogue.Row limits = limitsOf(Services.required(request, "countryCode"));
        return Services.reply(request).add(new XmlElement("globalPaymentLimit").add("trxLimit", limits.get("trxLimit"))
                .add("clearanceLimit", limits.get("clearanceLimit")).add(currency(limits)));
    }

    /** options{globalLimits, user, userPayment, retailers, paymentClearance}: the account's data and what was registered. */
    private XmlElement options(Soap.Request request) throws Soap.Fault {
        Users.Mobile mobile = s.user(request);
        Catalogue.Row limits = limitsOf(mobile.country);
        Map<String, String> known = mobile.payment.paymentRegistration != null ? mobile.payment.paymentRegistration
                : new LinkedHashMap<String, String>();
        Users.Account account = mobile.account;
        XmlElement user = new XmlElement("user").add("email", account != null ? account.email : known.get("email"))
                .add("title", account != null ? account.title : known.get("title"))
                .add("firstName", account != null ? account.firstName : known.get("firstName"))
                .add("lastName", account != null ? account.lastName : known.get("lastName"));
        for (String field : new String[] {"addressStreet", "addressStreetNumber", "city", "postalCode", "birthday"}) {
            user.add(field, known.get(field));
        }
        user.add("countryCode", known.getOrDefault("countryCode", limits.get("country")));
        XmlElement payment = new XmlElement("userPayment").add("transactionLimit", known.getOrDefault("transactionLimit", limits.get("trxLimit")));
        for (String field : new String[] {"timeLimitValue", "timeLimitPeriod", "bankInstitute", "bankNumber",
                "accountNumber", "policyAccepted", "phoneNumber", "personalId", "nationalityId"}) {
            payment.add(field, known.get(field));
        }
        XmlElement retailers = new XmlElement("retailers");
        for (Catalogue.Row retailer : s.rows("retailers", "country", limits.get("country"))) {
            if ("PAYMENT".equals(retailer.get("paymentLevel"))) {
                retailers.add(new XmlElement("retailer").add("id", retailer.get("id")).add("name", retailer.get("name")));
            }
        }
        return Services.reply(request).add(new XmlElement("options")
                .add(new XmlElement("globalLimits").add("trxLimit", limits.get("trxLimit"))
                        .add("clearanceLimit", limits.get("clearanceLimit")).add(currency(limits)))
                .add(user).add(payment).add(retailers).add("paymentClearance", String.valueOf(mobile.payment.codesCommitted)));
    }

    /** bankNumber, bankAccount -> bankIdentification{iban, bic} of a known Austrian bank. */
    private XmlElement bank(Soap.Request request) throws Soap.Fault {
        s.user(request);
        String number = Services.required(request, "bankNumber");
        String account = Services.required(request, "bankAccount");
        Catalogue.Row bank = s.row("banks", "number", number);
        if (bank == null || !account.matches("[0-9]{1,11}")) {
            throw new Soap.Fault("No bank identification for bank number " + number + " and account " + account);
        }
        return Services.reply(request).add(new XmlElement("bankIdentification").add("iban", iban(number, account))
                .add("bic", bank.get("bic")));
    }

    /** An Austrian IBAN: AT, check digits, bank number (5) and account (11 digits). */
    static String iban(String bank, String account) {
        String bban = bank + String.format("%11s", account).replace(' ', '0');
        int check = 98 - new BigInteger(bban + "102900").mod(BigInteger.valueOf(97)).intValue();
        return "AT" + String.format("%02d", check) + bban;
    }

    /** The registration's fields, flattened: registration/user/* and registration/userPayment/*. */
    private static Map<String, String> fields(Soap.Request request) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        Soap.Params registration = request.params.child("registration");
        for (String part : new String[] {"user", "userPayment"}) {
            Soap.Params tree = registration == null ? null : registration.child(part);
            for (Soap.Params field : tree == null ? new ArrayList<Soap.Params>() : tree.children()) {
                if (!field.value().isEmpty()) {
                    fields.put(field.name(), field.value());
                }
            }
        }
        return fields;
    }

    /**
     * registration{user, userPayment, retailers?} -> invalidInputItems. The check only validates;
     * registerUserPayment also needs a four-digit userPin and then makes the user's payment ENABLED,
     * its security codes not yet committed.
     */
    private XmlElement check(Soap.Request request, boolean register) throws Soap.Fault {
        Users.Mobile mobile = s.user(request);
        Map<String, String> fields = fields(request);
        List<String[]> invalid = new ArrayList<String[]>();
        String[][] required = {{"firstName", "user.firstName"}, {"lastName", "user.lastName"},
                {"addressStreet", "user.street"}, {"city", "user.city"}, {"postalCode", "user.zip"},
                {"birthday", "user.birthday"}, {"bankNumber", "payment.bankNumber"},
                {"accountNumber", "payment.accountNumber"}};
        for (String[] field : required) {
            if (!fields.containsKey(field[0])) {
                invalid.add(new String[] {field[1], "EMPTY"});
            }
        }
        if (fields.containsKey("bankNumber") && s.row("banks", "number", fields.get("bankNumber")) == null) {
            invalid.add(new String[] {"payment.bankNumber", "UNKNOWN"});
        }
        if (!"true".equals(fields.get("policyAccepted"))) {
            invalid.add(new String[] {"payment.terms", "EMPTY"});
        }
        if (register && (fields.get("userPin") == null || !fields.get("userPin").matches("[0-9]{4}"))) {
            invalid.add(new String[] {"payment.userPin", fields.get("userPin") == null ? "EMPTY" : "INVALID"});
        }
        if (register && invalid.isEmpty()) {
            mobile.payment.paymentRegistration = fields;
            mobile.payment.pin = fields.get("userPin");
            mobile.payment.paymentState = "ENABLED";
            mobile.payment.pinFailures = 0;
            mobile.payment.registrationDate = Services.day("0").toLocalDate().toString();
            mobile.payment.registrationEndDate = Services.day("365").toLocalDate().toString();
            mobile.payment.smsCode = null;
            mobile.payment.accountCode = null;
            mobile.payment.codesCommitted = false;
        }
        return Services.reply(request).add(RegistrationService.invalidItems(invalid));
    }

    /** paymentSecurityCodes{smsSecureCode?, accountSecureCode?, secureCodesCommitted} as saved so far. */
    private XmlElement secureCodes(Soap.Request request) throws Soap.Fault {
        Users.Mobile mobile = s.user(request);
        if (mobile.payment.paymentRegistration == null) {
            throw new Soap.Fault("No payment registration for user " + mobile.username);
        }
        return Services.reply(request).add(new XmlElement("paymentSecurityCodes").add("smsSecureCode", mobile.payment.smsCode)
                .add("accountSecureCode", mobile.payment.accountCode)
                .add("secureCodesCommitted", String.valueOf(mobile.payment.codesCommitted)));
    }

    /** paymentSecurityCodes{smsSecureCode?, accountSecureCode?}: the codes the user entered. */
    private XmlElement saveCodes(Soap.Request request) throws Soap.Fault {
        Users.Mobile mobile = s.user(request);
        if (mobile.payment.paymentRegistration == null) {
            throw new Soap.Fault("No payment registration for user " + mobile.username);
        }
        Soap.Params codes = request.params.child("paymentSecurityCodes");
        if (codes != null && codes.text("smsSecureCode") != null) {
            mobile.payment.smsCode = codes.text("smsSecureCode");
        }
        if (codes != null && codes.text("accountSecureCode") != null) {
            mobile.payment.accountCode = codes.text("accountSecureCode");
        }
        return Services.reply(request);
    }

    /** committed: true once both codes are saved. */
    private XmlElement commitCodes(Soap.Request request) throws Soap.Fault {
        Users.Mobile mobile = s.user(request);
        if (mobile.payment.paymentRegistration != null && !RegistrationService.isEmpty(mobile.payment.smsCode)
                && !RegistrationService.isEmpty(mobile.payment.accountCode)) {
            mobile.payment.codesCommitted = true;
        }
        return Services.reply(request).add("committed", String.valueOf(mobile.payment.codesCommitted));
    }

    /**
     * storeId (pinHash for the one-step payment) -> {nowId, length, ttl, failuresCount?, settings}.
     * A pinHash is checked against the registered PIN (Base64 of its SHA-256); the third failure locks the payment.
     */
    private XmlElement nowId(Soap.Request request, String name, boolean oneStep) throws Soap.Fault {
        Users.Mobile mobile = s.user(request);
        RetailerService.shop(s, request.params.text("storeId"));
        String pinHash = request.params.text("pinHash");
        if (oneStep && pinHash != null && mobile.payment.pin != null) {
            if (!pinHash.equals(hash(mobile.payment.pin))) {
                mobile.payment.pinFailures++;
                if (mobile.payment.pinFailures >= 3) {
                    mobile.payment.paymentState = "LOCKED";
                }
                throw new Soap.Fault("Pin check failed. FailureCount: [" + mobile.payment.pinFailures + "]");
            }
            mobile.payment.pinFailures = 0;
        }
        String nowId = Users.digits(6);
        mobile.nowIds.add(nowId);
        return Services.reply(request).add(new XmlElement(name).add("nowId", nowId).add("length", 6).add("ttl", 120)
                .add("failuresCount", oneStep ? String.valueOf(mobile.payment.pinFailures) : null)
                .add(settings(mobile, "settings")));
    }

    static String hash(String pin) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256")
                    .digest(pin.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** tid -> {length, rcid, ttl}: a cancellation id for a receipt of the user that can be cancelled. */
    private XmlElement cancelId(Soap.Request request) throws Soap.Fault {
        Users.Mobile mobile = s.user(request);
        String tid = Services.required(request, "tid");
        Catalogue.Row receipt = s.row("receipts", "cancel", tid);
        if (receipt == null || mobile.hiddenReceipts.contains(receipt.get("id"))) {
            throw new Soap.Fault("Receipt transaction " + tid + " not found");
        }
        String rcid = Users.digits(8);
        mobile.nowIds.add(rcid);
        return Services.reply(request).add(new XmlElement("return").add("length", 8).add("rcid", rcid).add("ttl", 300));
    }
}
