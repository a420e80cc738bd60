// Part of the backend stand-in: the common service. Newsletters for the user's shops, QR code
// lookup, product lookup by EAN and the users' name proposals for unknown EANs
// (data/newsletters, qrcodes, products.tsv).
package com.dratarel.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class CommonService {

    private final Services s;
    /** EAN to the name a user proposed for it. */
    private final Map<String, String> proposals = new HashMap<String, String>();

    CommonService(Services s) {
        this.s = s;
        s.methods.put("getNewsletters", this::newsletters);
        s.methods.put("getNewsletter", this::newsletter);
        s.methods.put("newsletterDetailDisplayedStats", r -> {
            s.user(r);
            return s.count(r, newsletterRow(Services.required(r, "newsletterId")).get("id"));
        });
        s.methods.put("findObjectByQRCode", this::qrCode);
        s.methods.put("getProductInfo", this::product);
        s.methods.put("uploadUserEANCode", this::upload);
    }

    /** countryAlpha2, retailerShopIds? -> newsletter{id, title, validFrom}* current for those shops (or for all shops). */
    private XmlElement newsletters(Soap.Request request) throws Soap.Fault {
        s.user(request);
        Soap.Params ids = request.params.child("retailerShopIds");
        List<String> shops = new ArrayList<String>();
        for (Soap.Params id : ids == null ? new ArrayList<Soap.Params>() : ids.all("retailerShopId")) {
            shops.add(id.value());
        }
        XmlElement response = Services.reply(request);
        for (Catalogue.Row row : s.catalogue.table("newsletters")) {
            List<String> in = new ArrayList<String>(Services.split(row.get("shops")));
            in.retainAll(shops);
            if (Services.current(row) && (row.get("shops").isEmpty() || !in.isEmpty())) {
                response.add(new XmlElement("newsletter").add("id", row.get("id")).add("title", row.get("title"))
                        .add("validFrom", Services.dateTime(Services.day(row.get("from")))));
            }
        }
        return response;
    }

    private Catalogue.Row newsletterRow(String id) throws Soap.Fault {
        Catalogue.Row row = s.row("newsletters", "id", id);
        if (row == null) {
            throw new Soap.Fault("Newsletter with id " + id + " not found");
        }
        return row;
    }

    /** countryAlpha2, id, excludeHTML -> newsletter{id, title, validFrom, validTill, elements{element{title, contentType, content}*}}. */
    private XmlElement newsletter(Soap.Request request) throws Soap.Fault {
        s.user(request);
        Catalogue.Row row = newsletterRow(request.params.text("id"));
        String text = row.get("text");
        if ("true".equals(request.params.text("excludeHTML"))) {
            text = text.replaceAll("<[^>]*>", "");
        }
        XmlElement elements = new XmlElement("elements").add(new XmlElement("element").add("title", row.get("title")).add("contentType", "TEXT")
                .add("content", text));
        if (Services.cell(row, "imageId") != null) {
            elements.add(new XmlElement("element").add("contentType", "IMAGE").add("content", row.get("imageId")));
        }
        return Services.reply(request).add(new XmlElement("newsletter").add("id", row.get("id")).add("title", row.get("title"))
                .add("validFrom", Services.dateTime(Services.day(row.get("from"))))
                .add("validTill", Services.dateTime(Services.day(row.get("till")))).add(elements));
    }

    /** retailerCountryId, qrCode -> qrCodeObjectResult{objectType, content}; unknown codes are refused. */
    private XmlElement qrCode(Soap.Request request) throws Soap.Fault {
        s.user(request);
        String code = request.params.text("qrCode");
        String retailer = request.params.text("retailerCountryId");
        for (Catalogue.Row row : s.rows("qrcodes", "code", code == null ? "" : code.trim())) {
            if (row.get("retailer").isEmpty() || row.get("retailer").equals(retailer)) {
                return Services.reply(request).add(new XmlElement("qrCodeObjectResult").add("objectType", row.get("type"))
                        .add("content", row.get("content")));
            }
        }
        throw new Soap.Fault("QR code not found for qrCode " + code);
    }

    private static boolean validEan(String ean) {
        return ean != null && ean.matches("[0-9]{8}|[0-9]{13}");
    }

    /**
     * countryAlpha2, ean -> productInfo{status, products{product{name, precision}*}}: the product (EXACT,
     * or proposed by a user), else the products of the same company prefix (SIMILAR), else NOT_FOUND.
     */
    private XmlElement product(Soap.Request request) throws Soap.Fault {
        s.user(request);
        String ean = request.params.text("ean");
        XmlElement products = new XmlElement("products");
        String status = "NOT_FOUND";
        Catalogue.Row known = ean == null ? null : s.row("products", "ean", ean);
        if (!validEan(ean)) {
            status = "ERROR";
        } else if (known != null && "true".equals(known.get("locked"))) {
            status = "LOCKED";
        } else if (known != null || proposals.containsKey(ean)) {
            status = "SUCCESSFUL";
            products.add(new XmlElement("product").add("name", known != null ? known.get("name") : proposals.get(ean))
                    .add("precision", "EXACT"));
        } else {
            Set<String> similar = new TreeSet<String>();
            for (Catalogue.Row row : s.catalogue.table("products")) {
                if (row.get("ean").length() == ean.length() && row.get("ean").startsWith(ean.substring(0, 7))) {
                    similar.add(row.get("name"));
                }
            }
            for (String name : similar) {
                products.add(new XmlElement("product").add("name", name).add("precision", "SIMILAR"));
                status = "SUCCESSFUL";
            }
        }
        return Services.reply(request).add(new XmlElement("productInfo").add("status", status).add(products));
    }

    /** countryAlpha2, ean, name -> status: SUCCESSFUL (stored), LOCKED (a catalogue product) or ERROR. */
    private XmlElement upload(Soap.Request request) throws Soap.Fault {
        s.user(request);
        String ean = request.params.text("ean");
        String name = request.params.text("name");
        String status;
        if (!validEan(ean) || RegistrationService.isEmpty(name)) {
            status = "ERROR";
        } else if (s.row("products", "ean", ean) != null) {
            status = "LOCKED";
        } else {
            proposals.put(ean, name.trim());
            status = "SUCCESSFUL";
        }
        return Services.reply(request).add("status", status);
    }
}
