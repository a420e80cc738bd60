// Part of the backend stand-in: the loyalty (application) and campaign services. Loyalty programs
// with each user's customer card per retailer, coupons and gift certificates valid in the asked-for
// shops, receipts (the purchase history every user sees, minus the ones hidden), the loyalty card
// with points, and the visits and views of coupons (data/coupons, gifts, receipts, receiptlines,
// loyaltycards.tsv).
package com.dratarel.backend;

import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class LoyaltyService {

    private final Services s;

    LoyaltyService(Services s) {
        this.s = s;
        // One method name, two services: the application namespace asks for the loyalty programs,
        // the offer finder (registered by RetailerService) for the retailers with their offer groups.
        Services.Method retailers = s.methods.get("getSubscribedRetailerCountries");
        s.methods.put("getSubscribedRetailerCountries", r -> r.namespace != null && r.namespace.contains("application")
                ? programs(r) : retailers.answer(r));
        s.methods.put("gAC", r -> coupons(r, "clcid", null));
        s.methods.put("getCoupon", r -> coupons(r, "customerLoyaltyCardId", Services.required(r, "couponId")));
        s.methods.put("gGCs", r -> gifts(r, null));
        s.methods.put("getGiftCertificate", r -> gifts(r, Services.required(r, "giftCertificateId")));
        s.methods.put("notifyCouponVisited", r -> visit(r, "coupons", "couponId"));
        s.methods.put("notifyGiftCertificateVisited", r -> visit(r, "gifts", "giftCertificateId"));
        s.methods.put("getCoupons", r -> campaign(r, "coupons", "coupon"));
        s.methods.put("getGiftCertificates", r -> campaign(r, "gifts", "giftCertificate"));
        s.methods.put("notifyCouponViewed", r -> view(r, "coupons", "couponId"));
        s.methods.put("notifyGiftCertificateViewed", r -> view(r, "gifts", "giftCertificateId"));
        s.methods.put("gRs", this::receipts);
        s.methods.put("getFormatedReceipt", this::receipt);
        s.methods.put("setReceiptInvisible", this::hideReceipt);
        s.methods.put("registerCustomerLoyaltyCard", this::registerCard);
        s.methods.put("getP", this::points);
    }

    /** The user's customer loyalty card of a retailer. */
    private static String card(Users.Mobile mobile, String retailer) {
        return "CLC" + retailer + "-" + mobile.number();
    }

    /** The retailer of a card id sent back by the app, refused when it is not one of the user's cards. */
    private String retailerOf(Users.Mobile mobile, String card) throws Soap.Fault {
        for (Catalogue.Row retailer : s.catalogue.table("retailers")) {
            if (card(mobile, retailer.get("id")).equals(card)) {
                return retailer.get("id");
            }
        }
        throw new Soap.Fault("Customer loyalty card " + card + " not found for user " + mobile.username);
    }

    /** -> per retailer of the user's country {id, retailerName, countryAlpha2, couponsName, giftcertName, bonusPrograms{bonusProgram{customerLoyaltyCard{...}}}}. */
    private XmlElement programs(Soap.Request request) throws Soap.Fault {
        Users.Mobile mobile = s.user(request);
        XmlElement response = Services.reply(request);
        for (Catalogue.Row retailer : s.catalogue.table("retailers")) {
            if (mobile.country != null && !mobile.country.equals(retailer.get("country"))) {
                continue;
            }
            int[] coupons = count(mobile, "coupons", retailer.get("id"));
            int[] gifts = count(mobile, "gifts", retailer.get("id"));
            XmlElement card = new XmlElement("customerLoyaltyCard").add("id", card(mobile, retailer.get("id")))
                    .add("couponsCount", coupons[0]).add("newCouponsCount", coupons[1])
                    .add("giftCertificatesCount", gifts[0]).add("newGiftCertificatesCount", gifts[1]);
            response.add(new XmlElement("retailerCountry").add("id", retailer.get("id")).add("retailerName", retailer.get("name"))
                    .add("countryAlpha2", retailer.get("country")).add("couponsName", Services.cell(retailer, "couponsName"))
                    .add("giftcertName", Services.cell(retailer, "giftcertName"))
                    .add(new XmlElement("bonusPrograms").add(new XmlElement("bonusProgram").add(card))));
        }
        return response;
    }

    /** {current, not yet visited} rows of coupons or gifts of a retailer. */
    private int[] count(Users.Mobile mobile, String table, String retailer) {
        int[] count = new int[2];
        for (Catalogue.Row row : s.rows(table, "retailer", retailer)) {
            if (Services.current(row)) {
                count[0]++;
                count[1] += mobile.visited.contains(table + row.get("id")) ? 0 : 1;
            }
        }
        return count;
    }

    /** The shops a request asks for: retailerShopIds plus currentShopId. */
    private static Set<String> shops(Soap.Request request) {
        Set<String> shops = new HashSet<String>();
        Soap.Params ids = request.params.child("retailerShopIds");
        for (Soap.Params id : ids == null ? new ArrayList<Soap.Params>() : ids.children()) {
            shops.add(id.value());
        }
        String current = request.params.text("currentShopId");
        if (current != null) {
            shops.add(current);
        }
        return shops;
    }

    /** The stores a row is valid in: its shops, or every visible store of its retailer. */
    private List<String> validIn(Catalogue.Row row) {
        if (!row.get("shops").isEmpty()) {
            return Services.split(row.get("shops"));
        }
        List<String> ids = new ArrayList<String>();
        for (Catalogue.Row store : s.rows("stores", "retailer", row.get("retailer"))) {
            if (!"true".equals(store.get("hidden"))) {
                ids.add(store.get("id"));
            }
        }
        return ids;
    }

    /** The asked-for shops a row is valid in: the app shows them from its own favourite stores. */
    private XmlElement shopIds(String name, String child, Catalogue.Row row, Set<String> shops) {
        XmlElement ids = new XmlElement(name);
        for (String id : validIn(row)) {
            if (shops.contains(id)) {
                ids.add(child, id);
            }
        }
        return ids;
    }

    /** The current rows of a retailer valid in at least one of the shops, in catalogue order. */
    private List<Catalogue.Row> offered(String table, String retailer, Set<String> shops) {
        List<Catalogue.Row> rows = new ArrayList<Catalogue.Row>();
        for (Catalogue.Row row : s.rows(table, "retailer", retailer)) {
            List<String> in = validIn(row);
            in.retainAll(shops);
            if (Services.current(row) && !in.isEmpty()) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * gAC: countryAlpha2, clcid, currentShopId, retailerShopIds, lcid (last id received, -1 at first), lim -> coupon*.
     * getCoupon: customerLoyaltyCardId, currentShopId, couponId, retailerShopIds -> coupon (valid in the current shop).
     */
    private XmlElement coupons(Soap.Request request, String cardParameter, String couponId) throws Soap.Fault {
        Users.Mobile mobile = s.user(request);
        String retailer = retailerOf(mobile, request.params.text(cardParameter));
        String current = request.params.text("currentShopId");
        Set<String> shops = couponId == null ? shops(request) : new HashSet<String>(Services.split(current));
        List<Catalogue.Row> coupons = offered("coupons", retailer, shops);
        XmlElement response = Services.reply(request);
        if (couponId != null) {
            for (Catalogue.Row coupon : coupons) {
                if (coupon.get("id").equals(couponId)) {
                    return response.add(coupon(mobile, coupon, shops));
                }
            }
            throw new Soap.Fault("Coupon entity with id = " + couponId + " for retailerShopId = " + current + " was not found");
        }
        String last = request.params.text("lcid");
        boolean after = last == null || "-1".equals(last);
        int limit = Services.parse(request.params.text("lim"), 100);
        for (Catalogue.Row coupon : coupons) {
            if (after && limit-- > 0) {
                response.add(coupon(mobile, coupon, shops));
            }
            after |= coupon.get("id").equals(last);
        }
        return response;
    }

    private XmlElement coupon(Users.Mobile mobile, Catalogue.Row coupon, Set<String> shops) {
        return new XmlElement("coupon").add("id", coupon.get("id")).add("vf", Services.dateTime(Services.day(coupon.get("from"))))
                .add("vt", Services.dateTime(Services.day(coupon.get("till")))).add("headline", Services.cell(coupon, "headline"))
                .add("t", coupon.get("title")).add("v", coupon.get("value")).add("siid", coupon.get("imageId"))
                .add("biid", coupon.get("imageId")).add(new XmlElement("u").add("s", coupon.get("unit")).add("l", "false"))
                .add("lt", coupon.get("text")).add("alwaysConsumable", coupon.get("always"))
                .add("in", String.valueOf(!mobile.visited.contains("coupons" + coupon.get("id"))))
                .add(shopIds("retailerShopIds", "retailerShopId", coupon, shops)).add(new XmlElement("r").add("id", coupon.get("retailer")));
    }

    /**
     * gGCs: countryAlpha2, clcid, currentShopId, retailerShopIds -> giftCertificate*.
     * getGiftCertificate: clcid, currentShopId, giftCertificateId, retailerShopIds -> giftCertificate.
     */
    private XmlElement gifts(Soap.Request request, String giftId) throws Soap.Fault {
        Users.Mobile mobile = s.user(request);
        String retailer = retailerOf(mobile, request.params.text("clcid"));
        XmlElement response = Services.reply(request);
        Set<String> shops = shops(request);
        for (Catalogue.Row gift : offered("gifts", retailer, shops)) {
            if (giftId == null || gift.get("id").equals(giftId)) {
                response.add(new XmlElement("giftCertificate").add("id", gift.get("id"))
                        .add("vf", Services.dateTime(Services.day(gift.get("from"))))
                        .add("vt", Services.dateTime(Services.day(gift.get("till")))).add("title", gift.get("title"))
                        .add("headline", Services.cell(gift, "headline")).add("longDescription", gift.get("text"))
                        .add("v", gift.get("value")).add("imageId", gift.get("imageId"))
                        .add(new XmlElement("c").add("s", gift.get("unit")).add("l", "false")).add("minSale", gift.get("minSale"))
                        .add("exclusivity", gift.get("exclusivity")).add("alwaysConsumable", gift.get("always"))
                        .add(shopIds("retailerShopIds", "retailerShopId", gift, shops))
                        .add(new XmlElement("retailer").add("id", gift.get("retailer"))));
            }
        }
        if (giftId != null && response.children.isEmpty()) {
            throw new Soap.Fault("GiftCertificateNotFound: gift certificate " + giftId + " for retailerShopId = "
                    + request.params.text("currentShopId"));
        }
        return response;
    }

    private Catalogue.Row known(Soap.Request request, String table, String parameter) throws Soap.Fault {
        String id = Services.required(request, parameter);
        Catalogue.Row row = s.row(table, "id", id);
        if (row == null) {
            throw new Soap.Fault("Unknown " + parameter + " " + id);
        }
        return row;
    }

    /** couponId or giftCertificateId, retailerShopId: the item is no longer new for the user. */
    private XmlElement visit(Soap.Request request, String table, String parameter) throws Soap.Fault {
        Users.Mobile mobile = s.user(request);
        mobile.visited.add(table + known(request, table, parameter).get("id"));
        return s.count(request, request.params.text(parameter) + " " + request.params.text("retailerShopId"));
    }

    /** couponId or giftCertificateId: counted per user (the campaign coupons' counter). */
    private XmlElement view(Soap.Request request, String table, String parameter) throws Soap.Fault {
        Users.Mobile mobile = s.user(request);
        mobile.viewed.merge(table + known(request, table, parameter).get("id"), 1, Integer::sum);
        return s.count(request, request.params.text(parameter));
    }

    /** countryAlpha2, currentRetailerShopId, retailerShopIds, offset, limit -> coupon* or giftCertificate* of the campaign service. */
    private XmlElement campaign(Soap.Request request, String table, String element) throws Soap.Fault {
        Users.Mobile mobile = s.user(request);
        Catalogue.Row store = RetailerService.shop(s, request.params.text("currentRetailerShopId"));
        Set<String> shops = shops(request);
        shops.add(store.get("id"));
        XmlElement response = Services.reply(request);
        for (Catalogue.Row row : RetailerService.page(request, offered(table, store.get("retailer"), shops))) {
            XmlElement item = new XmlElement(element).add("id", row.get("id")).add("name", row.get("title")).add("value", row.get("value"))
                    .add("smallImageId", row.get("imageId")).add("bigImageId", row.get("imageId"))
                    .add(new XmlElement("unit").add("s", row.get("unit")).add("l", "false"))
                    .add("headline", Services.cell(row, "headline"))
                    .add("validFrom", Services.dateTime(Services.day(row.get("from"))))
                    .add("validTill", Services.dateTime(Services.day(row.get("till")))).add("title", row.get("title"))
                    .add("description", row.get("text")).add("serialNumber", row.get("id") + "-" + mobile.number())
                    .add(shopIds("shopIds", "shopId", row, shops));
            if (table.equals("coupons")) {
                item.add("counter", mobile.viewed.getOrDefault(table + row.get("id"), 0));
            } else {
                item.add("remainingValue", row.get("remaining"));
            }
            response.add(item);
        }
        return response;
    }

    /** The receipts the user sees, newest first. */
    private List<Catalogue.Row> receiptsOf(Users.Mobile mobile) {
        List<Catalogue.Row> receipts = new ArrayList<Catalogue.Row>();
        for (Catalogue.Row receipt : s.catalogue.table("receipts")) {
            if (!mobile.hiddenReceipts.contains(receipt.get("id"))) {
                receipts.add(receipt);
            }
        }
        receipts.sort(Comparator.comparingInt((Catalogue.Row r) -> -Services.parse(r.get("date"), 0))
                .thenComparing(r -> r.get("time"), Comparator.reverseOrder()));
        return receipts;
    }

    /** {sum paid, saved}: NORMAL lines add up, DISCOUNT lines are taken off. */
    private double[] totals(Catalogue.Row receipt) {
        double[] totals = new double[2];
        for (Catalogue.Row line : s.rows("receiptlines", "receipt", receipt.get("id"))) {
            if (line.get("type").equals("NORMAL")) {
                totals[0] += line.number("amount");
            } else if (line.get("type").equals("DISCOUNT")) {
                totals[0] -= line.number("amount");
                totals[1] += line.number("amount");
            }
        }
        return totals;
    }

    private static String money(double amount) {
        return String.format(Locale.GERMAN, "%.2f €", amount);
    }

    /** lrid (last receipt id received, absent at first), lim -> receipt{id, rn, pn, s, sa, d, sn, c{s, l}}*. */
    private XmlElement receipts(Soap.Request request) throws Soap.Fault {
        Users.Mobile mobile = s.user(request);
        String last = request.params.text("lrid");
        boolean after = last == null;
        int limit = Services.parse(request.params.text("lim"), 25);
        XmlElement response = Services.reply(request);
        for (Catalogue.Row receipt : receiptsOf(mobile)) {
            if (after && limit-- > 0) {
                Catalogue.Row store = s.row("stores", "id", receipt.get("shop"));
                double[] totals = totals(receipt);
                response.add(new XmlElement("receipt").add("id", receipt.get("id"))
                        .add("rn", s.row("retailers", "id", store.get("retailer")).get("name"))
                        .add("pn", mobile.deviceName != null ? mobile.deviceName : "Android")
                        .add("s", String.format(Locale.ROOT, "%.2f", totals[0]))
                        .add("sa", String.format(Locale.ROOT, "%.2f", totals[1]))
                        .add("d", Services.dateTime(Services.day(receipt.get("date")).with(LocalTime.parse(receipt.get("time")))))
                        .add("sn", store.get("name")).add(new XmlElement("c").add("s", "€").add("l", "false")));
            }
            after |= receipt.get("id").equals(last);
        }
        return response;
    }

    private Catalogue.Row visibleReceipt(Users.Mobile mobile, String id) throws Soap.Fault {
        Catalogue.Row receipt = id == null ? null : s.row("receipts", "id", id);
        if (receipt == null || mobile.hiddenReceipts.contains(id)) {
            throw new Soap.Fault("Receipt " + id + " not found", "ReceiptNotFoundException");
        }
        return receipt;
    }

    /** receiptId -> {receiptCancelTransactionId?, header, footer, lineItems{lineItem{leftSide, rightSide, lineType}}}. */
    private XmlElement receipt(Soap.Request request) throws Soap.Fault {
        Users.Mobile mobile = s.user(request);
        Catalogue.Row receipt = visibleReceipt(mobile, request.params.text("receiptId"));
        Catalogue.Row store = s.row("stores", "id", receipt.get("shop"));
        XmlElement lines = new XmlElement("lineItems");
        for (Catalogue.Row line : s.rows("receiptlines", "receipt", receipt.get("id"))) {
            boolean discount = line.get("type").equals("DISCOUNT");
            lines.add(new XmlElement("lineItem").add("leftSide", Services.cell(line, "text"))
                    .add("rightSide", line.get("amount").isEmpty() ? null : money((discount ? -1 : 1) * line.number("amount")))
                    .add("lineType", line.get("type")));
        }
        double[] totals = totals(receipt);
        return Services.reply(request).add(new XmlElement("return")
                .add("receiptCancelTransactionId", Services.cell(receipt, "cancel"))
                .add("header", store.get("name") + "\n" + store.get("street") + ", " + store.get("zip") + " " + store.get("location"))
                .add("footer", "Summe " + money(totals[0]) + (totals[1] > 0 ? "\nErspart " + money(totals[1]) : "")
                        + "\nDanke für Ihren Einkauf!")
                .add(lines));
    }

    /** rid: the receipt is no longer listed for the user; unknown ids fail with ReceiptNotFoundException in the detail. */
    private XmlElement hideReceipt(Soap.Request request) throws Soap.Fault {
        Users.Mobile mobile = s.user(request);
        mobile.hiddenReceipts.add(visibleReceipt(mobile, request.params.text("rid")).get("id"));
        return Services.reply(request);
    }

    /** countryAlpha2, loyaltyProvider, cardNumber, birthday, zipCode -> customerLoyaltyCardId of the matching card. */
    private XmlElement registerCard(Soap.Request request) throws Soap.Fault {
        Users.Mobile mobile = s.user(request);
        Catalogue.Row card = s.row("loyaltycards", "number", request.params.text("cardNumber"));
        if (card == null || !card.get("birthday").equals(request.params.text("birthday"))
                || !card.get("zip").equals(request.params.text("zipCode"))) {
            throw new Soap.Fault("InvalidLoyaltyCardException: card number, birthday and zip code do not match a card");
        }
        mobile.loyaltyCard = card.get("id");
        return Services.reply(request).add("customerLoyaltyCardId", card.get("id"));
    }

    /** clcid -> {points, pointsPerEuro, lastUpdate}: the card's points plus the points of the receipts. */
    private XmlElement points(Soap.Request request) throws Soap.Fault {
        Users.Mobile mobile = s.user(request);
        String id = request.params.text("clcid");
        if (id == null || !id.equals(mobile.loyaltyCard)) {
            throw new Soap.Fault("InvalidLoyaltyCardException: customer loyalty card " + id + " is not registered");
        }
        Catalogue.Row card = s.row("loyaltycards", "id", id);
        double perEuro = card.number("pointsPerEuro");
        double paid = 0;
        for (Catalogue.Row receipt : s.catalogue.table("receipts")) {
            paid += totals(receipt)[0];
        }
        return Services.reply(request).add(new XmlElement("return").add("points", (int) (card.number("points") + Math.floor(paid * perEuro)))
                .add("pointsPerEuro", card.get("pointsPerEuro"))
                .add("lastUpdate", Services.dateTime(ZonedDateTime.now(Services.ZONE).withNano(0))));
    }
}
