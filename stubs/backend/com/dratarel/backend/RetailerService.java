// Part of the backend stand-in: retailers with their offer groups, store search (by coordinate or by
// zip/place, paged) and store lookup by id, favourites (data/retailers, offergroups, stores.tsv).
package com.dratarel.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class RetailerService {

    /** Stores farther from the coordinate than this are not "in range". */
    static final double RADIUS_KM = 100;

    private final Services s;

    RetailerService(Services s) {
        this.s = s;
        s.methods.put("getSubscribedRetailerCountries", this::retailers);
        s.methods.put("findRetailerShopsByCoordinate", this::findByCoordinate);
        s.methods.put("findRetailerShops", this::findByText);
        s.methods.put("getRetailerShopsById", this::byId);
        s.methods.put("shopAddedToFavorites", this::addFavourite);
        s.methods.put("shopRemovedFromFavorites", this::removeFavourite);
    }

    /** countryAlpha2 -> retailerCountry{id, retailerName, imageId, retailerOfferGroups{retailerOfferGroup*}} per retailer. */
    private XmlElement retailers(Soap.Request request) throws Soap.Fault {
        s.user(request);
        String country = request.params.text("countryAlpha2");
        XmlElement response = Services.reply(request);
        for (Catalogue.Row retailer : s.catalogue.table("retailers")) {
            if (country != null && !country.equals(retailer.get("country"))) {
                continue;
            }
            XmlElement groups = new XmlElement("retailerOfferGroups");
            for (Catalogue.Row group : s.rows("offergroups", "retailer", retailer.get("id"))) {
                groups.add(new XmlElement("retailerOfferGroup").add("id", group.get("id")).add("name", group.get("name"))
                        .add("position", group.get("position")).add("imageId", group.get("imageId")));
            }
            response.add(new XmlElement("retailerCountry").add("id", retailer.get("id")).add("retailerName", retailer.get("name"))
                    .add("imageId", retailer.get("imageId")).add(groups));
        }
        return response;
    }

    /** The stores a search may return: of the retailer asked for (or of the country's retailers), hidden ones only on request. */
    private List<Catalogue.Row> candidates(Soap.Request request) {
        String retailer = request.params.text("retailerCountryId");
        String country = request.params.text("countryAlpha2");
        boolean hidden = "true".equals(request.params.text("includeHiddenStores"));
        List<Catalogue.Row> stores = new ArrayList<Catalogue.Row>();
        for (Catalogue.Row store : s.catalogue.table("stores")) {
            boolean ofRetailer = retailer != null && !retailer.isEmpty() ? retailer.equals(store.get("retailer"))
                    : country == null || country.equals(s.row("retailers", "id", store.get("retailer")).get("country"));
            if (ofRetailer && (hidden || !"true".equals(store.get("hidden")))) {
                stores.add(store);
            }
        }
        return stores;
    }

    /** coordinate{latitude, longitude}, limit, offset, ... -> the stores in range, nearest first, with distance. */
    private XmlElement findByCoordinate(Soap.Request request) throws Soap.Fault {
        s.user(request);
        Soap.Params coordinate = request.params.child("coordinate");
        if (coordinate == null) {
            throw new Soap.Fault("Missing parameter coordinate in " + request.method);
        }
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(coordinate.text("latitude"));
            lon = Double.parseDouble(coordinate.text("longitude"));
        } catch (RuntimeException e) {
            throw new Soap.Fault("Invalid coordinate in " + request.method);
        }
        List<Object[]> found = new ArrayList<Object[]>();
        for (Catalogue.Row store : candidates(request)) {
            double km = distance(lat, lon, store.number("latitude"), store.number("longitude"));
            if (km <= RADIUS_KM) {
                found.add(new Object[] {store, km});
            }
        }
        found.sort(Comparator.comparingDouble(o -> (Double) o[1]));
        XmlElement response = Services.reply(request);
        for (Object[] hit : page(request, found)) {
            response.add(store((Catalogue.Row) hit[0], (Double) hit[1]));
        }
        return response;
    }

    /** zipOrPlace, limit, offset, ... -> the stores matching every word: numbers the zip's start, words the place, name or street. */
    private XmlElement findByText(Soap.Request request) throws Soap.Fault {
        s.user(request);
        String[] words = Services.required(request, "zipOrPlace").toLowerCase(Locale.GERMAN).trim().split("\\s+");
        List<Catalogue.Row> found = new ArrayList<Catalogue.Row>();
        for (Catalogue.Row store : candidates(request)) {
            String text = (store.get("location") + " " + store.get("name") + " " + store.get("street")).toLowerCase(Locale.GERMAN);
            boolean all = true;
            for (String word : words) {
                all &= word.matches("[0-9]+") ? store.get("zip").startsWith(word) : text.contains(word);
            }
            if (all) {
                found.add(store);
            }
        }
        found.sort(Comparator.comparing((Catalogue.Row r) -> r.get("zip")).thenComparing(r -> r.get("name")));
        XmlElement response = Services.reply(request);
        for (Catalogue.Row store : page(request, found)) {
            response.add(store(store, null));
        }
        return response;
    }

    static <T> List<T> page(Soap.Request request, List<T> all) {
        int offset = Math.max(0, Services.parse(request.params.text("offset"), 0));
        int limit = Math.max(0, Services.parse(request.params.text("limit"), 25));
        return all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()));
    }

    /** retailerShopIds{retailerShopId*} -> those stores; unknown ids are refused with the texts WSCaller and the request read. */
    private XmlElement byId(Soap.Request request) throws Soap.Fault {
        s.user(request);
        Soap.Params ids = request.params.child("retailerShopIds");
        List<String> missing = new ArrayList<String>();
        XmlElement response = Services.reply(request);
        for (Soap.Params id : ids == null ? new ArrayList<Soap.Params>() : ids.all("retailerShopId")) {
            Catalogue.Row store = s.row("stores", "id", id.value());
            if (store == null) {
                missing.add(id.value());
            } else {
                response.add(store(store, null));
            }
        }
        if (missing.size() == 1) {
            throw unknownShop(missing.get(0));
        }
        if (!missing.isEmpty()) {
            throw new Soap.Fault("Some retailer shops were not found: " + missing + " (retailerShopId : "
                    + pad(missing.get(0)) + ")");
        }
        return response;
    }

    /** "Retailer shop with id = X ..." (WSCaller: 927) with "retailerShopId : X" (GetRetailerShopsByIdRequest: 784). */
    static Soap.Fault unknownShop(String id) {
        return new Soap.Fault("Retailer shop with id = " + id + " was not found (retailerShopId : " + pad(id) + ")");
    }

    /** The request reads five characters after the marker. */
    private static String pad(String id) {
        StringBuilder sb = new StringBuilder(id);
        while (sb.length() < 5) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /** A known store of shopId, or the fault for an unknown one. */
    static Catalogue.Row shop(Services s, String id) throws Soap.Fault {
        Catalogue.Row store = id == null ? null : s.row("stores", "id", id);
        if (store == null) {
            throw unknownShop(id);
        }
        return store;
    }

    private XmlElement addFavourite(Soap.Request request) throws Soap.Fault {
        Users.Mobile mobile = s.user(request);
        mobile.favourites.add(shop(s, request.params.text("shopId")).get("id"));
        return Services.reply(request);
    }

    private XmlElement removeFavourite(Soap.Request request) throws Soap.Fault {
        Users.Mobile mobile = s.user(request);
        mobile.favourites.remove(shop(s, request.params.text("shopId")).get("id"));
        return Services.reply(request);
    }

    /** One store as Store(SoapObject) reads it; distance in km when the search had a coordinate. */
    XmlElement store(Catalogue.Row row, Double km) {
        XmlElement caps = new XmlElement("capabilities");
        for (String cap : row.get("capabilities").isEmpty() ? new String[0] : row.get("capabilities").split(";")) {
            String[] nameAndText = cap.split("=", 2);
            caps.add(new XmlElement("capability").add("name", nameAndText[0])
                    .add("description", nameAndText.length > 1 ? nameAndText[1] : null));
        }
        XmlElement methods = new XmlElement("paymentMethods");
        for (String method : Services.split(row.get("paymentMethods"))) {
            methods.add("paymentMethod", method);
        }
        return new XmlElement("retailerShop").add("id", row.get("id")).add("name", row.get("name"))
                .add("str", row.get("street")).add("zipCode", row.get("zip")).add("loc", row.get("location"))
                .add("phone", Services.cell(row, "phone"))
                .add(new XmlElement("coordinate").add("latitude", row.get("latitude")).add("longitude", row.get("longitude")))
                .add("openingHours", Services.cell(row, "openingHours"))
                .add("logoImageId", s.row("retailers", "id", row.get("retailer")).get("imageId"))
                .add(new XmlElement("imageIds").add("imageId", row.get("id"))).add(caps).add(methods)
                .add("paymentEnabled", row.get("paymentEnabled")).add("loyaltyEnabled", row.get("loyaltyEnabled"))
                .add("distance", km == null ? null : String.format(Locale.ROOT, "%.3f", km));
    }

    /** Great-circle distance in km. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
