// Part of the backend stand-in: the version-check document, the RSS feed, the images, and the
// SOAP methods, dispatched on the called method's name (namespaces are ignored: the app uses
// several for one service).
package com.dratarel.backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

final class Services {

    /** One SOAP method: computes the reply element from the request, or refuses with a Fault. */
    interface Method {
        X answer(Soap.Request request) throws Soap.Fault;
    }

    static final String[] SERVICE_IDS = {"COMMON", "LOYALTY", "MOBILE_DEVICE_REGISTRATION", "OFFER_FINDER", "PAYMENT",
            "PROVISIONING", "RECIPE", "REGISTRATION", "RETAILER", "SHOPPING_LIST", "USER", "CAMPAIGN", "INFO_SAFE",
            "VP_FRIENDS", "MERCHANT_PAYMENT"};

    final Catalogue catalogue;
    final Map<String, Method> methods = new HashMap<String, Method>();

    Services(Catalogue catalogue) {
        this.catalogue = catalogue;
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

    X answer(Soap.Request request) throws Soap.Fault {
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
            xml.append("<item><title>").append(X.escape(news.get("title"))).append("</title><link>")
                    .append(Backend.BASE).append("/portal/news/").append(news.get("id")).append("</link><description>")
                    .append(X.escape(news.get("text"))).append("</description><pubDate>").append(news.get("date"))
                    .append("</pubDate></item>");
        }
        return xml.append("</channel></rss>").toString();
    }

    /** One small plain PNG per image pool, in the size asked for (pid, pool, width, height). */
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
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((pool.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
