// Part of the backend stand-in: the version-check document, the RSS feed, the images, and the
// SOAP methods, dispatched on the called method's name (namespaces are ignored: the app uses
// several for one service).
package com.dratarel.backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

final class Services {

    /** One SOAP method: computes the reply element from the request, or refuses with a Fault. */
    interface Method {
        XmlElement answer(Soap.Request request) throws Soap.Fault;
    }

    static final String[] SERVICE_IDS = {"COMMON", "LOYALTY", "MOBILE_DEVICE_REGISTRATION", "OFFER_FINDER", "PAYMENT",
            "PROVISIONING", "RECIPE", "REGISTRATION", "RETAILER", "SHOPPING_LIST", "USER", "CAMPAIGN", "INFO_SAFE",
            "VP_FRIENDS", "MERCHANT_PAYMENT"};

    /** Dates are computed from today in the retailers' zone, so the catalogue stays current. */
    static final ZoneId ZONE = ZoneId.of("Europe/Vienna");

    final Catalogue catalogue;
    final Map<String, Method> methods = new HashMap<String, Method>();
    final Users users;
    /** Counts of the statistics notifications, keyed "method id". */
    final Map<String, Integer> stats = new HashMap<String, Integer>();

    Services(Catalogue catalogue) {
        this.catalogue = catalogue;
        users = new Users(catalogue);
        new RegistrationService(this);
        new PaymentService(this);
        new RetailerService(this);
        new OfferService(this);
        new LoyaltyService(this);
        new ListService(this);
        new RecipeService(this);
        new CommonService(this);
    }

    String versionDocument() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><versionCheck>");
        xml.append("<currentVersion>1.0</currentVersion><updateLevel>NONE</updateLevel>");
        xml.append("<portalURLPrefix>").append(Backend.BASE).append("/portal/</portalURLPrefix>");
        xml.append("<systemServlet id=\"IMAGE_DOWNLOAD\"><url>").append(Backend.BASE).append("/image</url></systemServlet>");
        xml.append("<systemServlet id=\"IMAGE_UPLOAD\"><url>").append(Backend.BASE).append("/upload</url></systemServlet>");
        for (String id : SERVICE_IDS) {
            xml.append("<mobileApplicationWebService id=\"").append(id).append("_SERVICE\"><wsEndpoint>")
                    .append(Backend.BASE).append("/ws/").append(id).append("</wsEndpoint></mobileApplicationWebService>");
        }
        return xml.append("</versionCheck>").toString();
    }

    XmlElement answer(Soap.Request request) throws Soap.Fault {
        Method method = methods.get(request.method);
        if (method == null) {
            throw new Soap.Fault("Unknown method " + request.method);
        }
        return method.answer(request);
    }

    /** The news feed: RSS 2.0 items from the catalogue. */
    String rss() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>");
        xml.append("<title>News</title><link>").append(Backend.BASE).append("/rss</link><description>News</description>");
        for (Catalogue.Row news : catalogue.table("news")) {
            String link = Backend.BASE + "/portal/news/" + news.get("id");
            xml.append("<item><title>").append(XmlElement.escape(news.get("title"))).append("</title><link>").append(link)
                    .append("</link><guid>").append(link).append("</guid><description>")
                    .append(XmlElement.escape(news.get("text"))).append("</description><pubDate>")
                    .append(DateTimeFormatter.RFC_1123_DATE_TIME.format(day(news.get("date"))))
                    .append("</pubDate></item>");
        }
        return xml.append("</channel></rss>").toString();
    }

    /** Image shapes, width to height, of the pools that are not square: a group banner, a flyer page, a news picture. */
    static final Map<String, Double> SHAPES = Map.of("RETAILER_OFFER_GROUP_IMAGE", 4.0, "RETAILER_FLYER_IMAGE", 0.7,
            "NEWSLETTER_IMAGE", 16 / 9.0);

    /**
     * One small plain PNG per image (pid, pool), its colour computed from both, in its pool's shape fitted inside the
     * size asked for (width, height).
     */
    byte[] image(String query) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        int width = Math.max(1, Math.min(800, parse(q.get("width"), 64)));
        int height = Math.max(1, Math.min(800, parse(q.get("height"), 64)));
        String pool = q.getOrDefault("pool", "");
        double shape = SHAPES.getOrDefault(pool, 1.0);
        if (width > height * shape) {
            width = Math.max(1, (int) Math.round(height * shape));
        } else {
            height = Math.max(1, (int) Math.round(width / shape));
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // the hash spread by the golden ratio, so that neighbouring ids get hues far apart
        int rgb = Color.HSBtoRGB((((pool + q.get("pid")).hashCode() * 0x9E3779B9) >>> 24) / 256f, 0.5f, 0.9f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The reply element every method answers with: the method's name plus "Response". */
    static XmlElement reply(Soap.Request request) {
        return new XmlElement(request.method + "Response");
    }

    /** The registered mobile user of the call's Basic credentials; unknown users are refused. */
    Users.Mobile user(Soap.Request request) throws Soap.Fault {
        Users.Mobile mobile = users.mobiles.get(request.user);
        if (mobile == null || !mobile.password.equals(request.password)) {
            throw new Soap.Fault("User is not activated: unknown user or wrong password");
        }
        return mobile;
    }

    /** The first row of the table whose column holds the value, or null. */
    Catalogue.Row row(String table, String column, String value) {
        for (Catalogue.Row row : catalogue.table(table)) {
            if (row.get(column).equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The rows of the table whose column holds the value. */
    List<Catalogue.Row> rows(String table, String column, String value) {
        List<Catalogue.Row> rows = new ArrayList<Catalogue.Row>();
        for (Catalogue.Row row : catalogue.table(table)) {
            if (row.get(column).equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** A catalogue cell, null when it is empty (an empty element would read as "anyType{}"). */
    static String cell(Catalogue.Row row, String column) {
        String value = row.get(column);
        return value == null || value.isEmpty() ? null : value;
    }

    /** The comma-separated values of a cell. */
    static List<String> split(String value) {
        return new ArrayList<String>(value == null || value.isEmpty() ? new ArrayList<String>() : Arrays.asList(value.split(",")));
    }

    /** Today plus the given number of days (a catalogue cell such as "-3"), at midnight. */
    static ZonedDateTime day(String days) {
        return ZonedDateTime.now(ZONE).toLocalDate().plusDays(parse(days, 0)).atStartOfDay(ZONE);
    }

    /** A dateTime as the services send it, e.g. "2025-06-01T00:00:00+02:00". */
    static String dateTime(ZonedDateTime time) {
        return time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ROOT));
    }

    /** Whether today lies within the from/till day offsets of a row. */
    static boolean current(Catalogue.Row row) {
        return parse(row.get("from"), 0) <= 0 && parse(row.get("till"), 0) >= 0;
    }

    /** Counts a statistics notification and answers with an empty reply. */
    XmlElement count(Soap.Request request, String id) {
        stats.merge(request.method + " " + id, 1, Integer::sum);
        return reply(request);
    }

    /** A required parameter; its absence is refused. */
    static String required(Soap.Request request, String name) throws Soap.Fault {
        String value = request.params.text(name);
        if (value == null || value.isEmpty()) {
            throw new Soap.Fault("Missing parameter " + name + " in " + request.method);
        }
        return value;
    }

    static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
