// Part of the backend stand-in: the offer finder service. Offers, flyers and teasers of a store's
// retailer that are current today (data/offers, flyers, teasers.tsv), and the visit statistics.
package com.dratarel.backend;

import java.util.Locale;

final class OfferService {

    /** Offers are shown this many days before they are valid. */
    static final int SHOW_BEFORE_DAYS = 3;

    private final Services s;

    OfferService(Services s) {
        this.s = s;
        s.methods.put("downloadO", this::offers);
        s.methods.put("getAllRetailerFlyers", this::flyers);
        s.methods.put("getRetailerTeasers", this::teasers);
        s.methods.put("notifyRetailerFlyerVisited", r -> s.count(r, known(r, "flyers", "retailerFlyerId")));
        s.methods.put("notifyRetailerFlyerPageVisited",
                r -> s.count(r, known(r, "flyers", "retailerFlyerId") + "/" + r.params.text("index")));
        s.methods.put("notifyOfferVisited", r -> s.count(r, known(r, "offers", "retailerOfferId")));
        s.methods.put("notifyOfferGroupVisited", r -> s.count(r, known(r, "offergroups", "retailerOfferGroupId")));
        s.methods.put("notifyRetailerOfferRecommended", r -> s.count(r, known(r, "offers", "retailerOfferId") + " "
                + r.params.text("receivingService")));
    }

    /** The id parameter of a notification, refused when the table has no such row. */
    private String known(Soap.Request request, String table, String parameter) throws Soap.Fault {
        s.user(request);
        String id = Services.required(request, parameter);
        if (s.row(table, "id", id) == null) {
            throw new Soap.Fault("Unknown " + parameter + " " + id);
        }
        return id;
    }

    /** countryAlpha2, sid -> o{...} for each offer of the store's retailer shown today in that store. */
    private XmlElement offers(Soap.Request request) throws Soap.Fault {
        s.user(request);
        Catalogue.Row store = RetailerService.shop(s, request.params.text("sid"));
        XmlElement response = Services.reply(request);
        for (Catalogue.Row offer : s.catalogue.table("offers")) {
            Catalogue.Row group = s.row("offergroups", "id", offer.get("group"));
            int from = Services.parse(offer.get("from"), 0);
            if (!group.get("retailer").equals(store.get("retailer")) || from - SHOW_BEFORE_DAYS > 0
                    || Services.parse(offer.get("till"), 0) < 0 || !inShop(offer, store.get("id"))) {
                continue;
            }
            double price = Double.parseDouble(offer.get("price"));
            String listPrice = Services.cell(offer, "listPrice");
            long reduction = listPrice == null ? 0 : Math.round(100 * (1 - price / Double.parseDouble(listPrice)));
            response.add(new XmlElement("o").add("id", offer.get("id")).add("title", offer.get("title"))
                    .add("agid", offer.get("group")).add("price", offer.get("price")).add("listPrice", listPrice)
                    .add(new XmlElement("currency").add("s", "€").add("l", "false"))
                    .add("discount", reduction > 0 ? "-" + reduction + "%" : offer.get("price") + " €")
                    .add("percentageReduction", reduction > 0 ? String.valueOf(reduction) : null)
                    .add("unit", Services.cell(offer, "unit")).add("imageId", offer.get("imageId"))
                    .add("showTimeFrame", "true")
                    .add("showFrom", Services.dateTime(Services.day(String.valueOf(from - SHOW_BEFORE_DAYS))))
                    .add("showTill", Services.dateTime(Services.day(offer.get("till"))))
                    .add("from", Services.dateTime(Services.day(offer.get("from"))))
                    .add("till", Services.dateTime(Services.day(offer.get("till"))))
                    .add("info", Services.cell(offer, "info"))
                    .add("hotline", Services.cell(offer, "hotline")).add("hotlineText", Services.cell(offer, "hotlineText"))
                    .add("basicPriceText", basicPrice(price, Services.cell(offer, "unit"))));
        }
        return response;
    }

    /** The price per kg or l for units such as "500 g" or "0,5 l". */
    private static String basicPrice(double price, String unit) {
        if (unit == null || !unit.matches("[0-9]+(,[0-9]+)? (g|kg|ml|l)")) {
            return null;
        }
        String[] amountAndUnit = unit.split(" ");
        double amount = Double.parseDouble(amountAndUnit[0].replace(',', '.'));
        boolean small = amountAndUnit[1].equals("g") || amountAndUnit[1].equals("ml");
        double base = price / (small ? amount / 1000 : amount);
        return String.format(Locale.GERMAN, "1 %s = %.2f €", amountAndUnit[1].endsWith("l") ? "l" : "kg", base);
    }

    /** A row's shops cell: empty for every store of the retailer, else the store ids it is limited to. */
    static boolean inShop(Catalogue.Row row, String shopId) {
        return row.get("shops").isEmpty() || Services.split(row.get("shops")).contains(shopId);
    }

    /** retailerShopId, height, width -> flyer{id, validFrom, validTill, retailerFlyerPages{retailerFlyerPage{index, imageId}}}. */
    private XmlElement flyers(Soap.Request request) throws Soap.Fault {
        s.user(request);
        Catalogue.Row store = RetailerService.shop(s, request.params.text("retailerShopId"));
        XmlElement response = Services.reply(request);
        for (Catalogue.Row flyer : s.rows("flyers", "retailer", store.get("retailer"))) {
            if (!Services.current(flyer) || !inShop(flyer, store.get("id"))) {
                continue;
            }
            XmlElement pages = new XmlElement("retailerFlyerPages");
            int id = Integer.parseInt(flyer.get("id"));
            for (int page = 1; page <= Services.parse(flyer.get("pages"), 0); page++) {
                pages.add(new XmlElement("retailerFlyerPage").add("index", page).add("imageId", id * 100 + page));
            }
            response.add(new XmlElement("flyer").add("id", id).add("validFrom", Services.dateTime(Services.day(flyer.get("from"))))
                    .add("validTill", Services.dateTime(Services.day(flyer.get("till")))).add(pages));
        }
        return response;
    }

    /** countryAlpha2, retailerCountryId, displaySize{height, width} -> teaser{...} for the retailer's current teasers. */
    private XmlElement teasers(Soap.Request request) throws Soap.Fault {
        s.user(request);
        XmlElement response = Services.reply(request);
        for (Catalogue.Row teaser : s.rows("teasers", "retailer", request.params.text("retailerCountryId"))) {
            if (Services.current(teaser)) {
                response.add(new XmlElement("teaser").add("id", teaser.get("id")).add("title", teaser.get("title"))
                        .add("description", Services.cell(teaser, "description")).add("imageId", teaser.get("imageId"))
                        .add("url", Services.cell(teaser, "url"))
                        .add("validFrom", Services.dateTime(Services.day(teaser.get("from"))))
                        .add("validTill", Services.dateTime(Services.day(teaser.get("till")))));
            }
        }
        return response;
    }
}
