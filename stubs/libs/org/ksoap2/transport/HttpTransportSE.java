// Stand-in for the ksoap2 library's HttpTransportSE: SOAP 1.1 over HTTP with HttpURLConnection;
// written for this project from the app's calls. An HTTP status other than 200, a SOAP Fault or
// an unreadable answer throws IOException; otherwise envelope.bodyIn is a SoapObject named after
// the answer's body element, with one property per child element: that child's text.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import javax.xml.parsers.DocumentBuilderFactory;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HttpTransportSE {
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private final String url;
    public int timeout = 20000;

    public HttpTransportSE(String url) { this.url = url; }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        SoapObject req = (SoapObject) envelope.bodyOut;
        String op = req.getName().trim(); // an XML element name holds no space: a parser reads none
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:soap=\"" + SOAP_NS + "\"><soap:Body><").append(op);
        if (req.getNamespace() != null) b.append(" xmlns=\"").append(esc(req.getNamespace())).append('"');
        b.append('>');
        for (int i = 0; i < req.getPropertyCount(); i++) {
            String n = req.getPropertyName(i).trim();
            Object v = req.getProperty(i);
            if (v == null) b.append('<').append(n).append(" xsi:nil=\"true\"/>");
            else b.append('<').append(n).append('>').append(esc(v.toString())).append("</").append(n).append('>');
        }
        byte[] out = b.append("</").append(op).append("></soap:Body></soap:Envelope>").toString().getBytes("UTF-8");

        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // This stub always wraps the action in double quotes, while ksoap2 sends a given
            // action as it is and sends a quoted empty string only when the action is null.
            c.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            c.setFixedLengthStreamingMode(out.length);
            try (OutputStream os = c.getOutputStream()) { os.write(out); }
            int code = c.getResponseCode();
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            Element body = null;
            if (in != null) {
                try (InputStream is = in) {
                    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                    f.setNamespaceAware(true);
                    body = (Element) f.newDocumentBuilder().parse(is).getElementsByTagNameNS(SOAP_NS, "Body").item(0);
                } catch (Exception e) {
                    if (code == 200) throw new IOException("Unreadable SOAP answer: " + e, e);
                }
            }
            Element res = firstElement(body);
            if (res != null && "Fault".equals(res.getLocalName())) {
                NodeList fs = res.getElementsByTagName("faultstring");
                throw new IOException("SOAP fault: " + (fs.getLength() > 0 ? fs.item(0).getTextContent() : res.getTextContent()));
            }
            if (code != 200) throw new IOException("HTTP " + code + " " + c.getResponseMessage());
            if (res == null) throw new IOException("SOAP answer without a body element");
            SoapObject r = new SoapObject(res.getNamespaceURI(), res.getLocalName());
            for (Node n = res.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element) r.addProperty(n.getLocalName(), n.getTextContent());
            envelope.bodyIn = r;
        } finally {
            c.disconnect();
        }
    }

    private static Element firstElement(Node p) {
        for (Node n = p == null ? null : p.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) return (Element) n;
        return null;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\r", "&#13;");
    }
}
