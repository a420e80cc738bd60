// Part of the backend stand-in: reads SOAP 1.1 requests and writes replies and faults.
package com.dratarel.backend;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Soap {

    static final String ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";

    /** A refused request; the app reads the message (faultstring) and some callers the detail's exception name. */
    static final class Fault extends Exception {
        final String detail;

        Fault(String message) {
            this(message, null);
        }

        Fault(String message, String detail) {
            super(message);
            this.detail = detail;
        }
    }

    /** The called method (local name of the body element, namespaces ignored), its parameters and the Basic user. */
    static final class Request {
        final String method;
        final String namespace;
        final Params params;
        final String user;
        final String password;

        Request(String method, String namespace, Params params, String user, String password) {
            this.method = method;
            this.namespace = namespace;
            this.params = params;
            this.user = user;
            this.password = password;
        }
    }

    /** An element of the request, read by local names. */
    static final class Params {
        final Element element;

        Params(Element element) {
            this.element = element;
        }

        String name() {
            return element.getLocalName();
        }

        String value() {
            return element.getTextContent().trim();
        }

        /** The text of the first child of that name, or null. */
        String text(String name) {
            Params child = child(name);
            return child == null ? null : child.value();
        }

        Params child(String name) {
            for (Params p : children()) {
                if (p.name().equals(name)) {
                    return p;
                }
            }
            return null;
        }

        List<Params> all(String name) {
            List<Params> list = new ArrayList<Params>();
            for (Params p : children()) {
                if (p.name().equals(name)) {
                    list.add(p);
                }
            }
            return list;
        }

        List<Params> children() {
            List<Params> list = new ArrayList<Params>();
            for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    list.add(new Params((Element) n));
                }
            }
            return list;
        }
    }

    static Request parse(byte[] body, String authorization) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
        Element call = null;
        for (Params p : new Params(root).children()) {
            if (p.name().equals("Body")) {
                call = p.children().get(0).element;
            }
        }
        String user = null;
        String password = null;
        if (authorization != null && authorization.startsWith("Basic ")) {
            String pair = new String(Base64.getMimeDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            user = pair.substring(0, colon);
            password = pair.substring(colon + 1);
        }
        return new Request(call.getLocalName(), call.getNamespaceURI(), new Params(call), user, password);
    }

    static String reply(Request request, XmlElement result) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\""
                + ENVELOPE + "\"><soap:Body>");
        result.write(xml, request.namespace);
        return xml.append("</soap:Body></soap:Envelope>").toString();
    }

    static String fault(String message) {
        return fault(message, null);
    }

    /** The detail, when given, names the server exception as detail/fault/&lt;name/&gt;. */
    static String fault(String message, String detail) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + ENVELOPE
                + "\"><soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + XmlElement.escape(message)
                + "</faultstring>" + (detail == null ? "" : "<detail><fault><" + detail + "/></fault></detail>")
                + "</soap:Fault></soap:Body></soap:Envelope>";
    }
}
