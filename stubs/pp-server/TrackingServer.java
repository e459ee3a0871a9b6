/*
 * Stand-in for the Polish Post tracking service (sprawdzPrzesylkePl), which can't be reached from
 * here. JDK only. It answers SOAP 1.1 requests from the parcels of a data file (parcels.txt beside
 * it), read on each request: -2 for a malformed number, -1 for an unknown one, 0 and the parcel
 * otherwise, and a Fault (HTTP 500) for a request it can't read or that has no WS-Security Username.
 * Run from the project's root: java stubs/pp-server/TrackingServer.java PORT [DATA_FILE]
 */
package ppserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TrackingServer {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String NS = "http://sledzenie.pocztapolska.pl";
    private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    /** The fields of a data file's "parcel" line, after the word parcel. */
    private static final String[] PARCEL = {"numer", "dataNadania", "kodKrajuNadania", "kodKrajuPrzezn", "krajNadania",
            "krajPrzezn", "kodRodzPrzes", "rodzPrzes", "masa", "zakonczonoObsluge"};

    private final Path data;
    private final HttpServer server;

    public TrackingServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        TrackingServer s = new TrackingServer(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/pp-server/parcels.txt"));
        System.out.println("Polish Post stand-in: " + s.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/Sledzenie/services/Sledzenie";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String body;
        try {
            body = answer(exchange);
        } catch (Exception e) {
            code = 500;
            body = "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>" + esc(String.valueOf(e.getMessage()))
                    + "</faultstring></soapenv:Fault>";
        }
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + ENV + "\"><soapenv:Body>"
                + body + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(code, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private String answer(HttpExchange exchange) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
        Node token = request.getElementsByTagNameNS(WSSE, "UsernameToken").item(0);
        Node user = token == null ? null : ((Element) token).getElementsByTagNameNS(WSSE, "Username").item(0);
        if (user == null || user.getTextContent().isBlank()) {
            throw new IOException("no WS-Security UsernameToken with a Username");
        }
        Node call = request.getElementsByTagNameNS(NS, "sprawdzPrzesylkePl").item(0);
        Node numer = call == null ? null : ((Element) call).getElementsByTagNameNS("*", "numer").item(0);
        if (numer == null) {
            throw new IOException("no sprawdzPrzesylkePl with a numer");
        }
        String number = numer.getTextContent().trim();
        boolean wellFormed = number.matches("[A-Za-z0-9]{10,30}");
        String parcel = wellFormed ? parcel(number) : null;
        String status = !wellFormed ? "-2" : parcel == null ? "-1" : "0";
        return "<ns:sprawdzPrzesylkePlResponse xmlns:ns=\"" + NS + "\"><ns:return>" + (parcel == null ? "" : parcel)
                + "<numer>" + esc(number) + "</numer><status>" + status + "</status></ns:return></ns:sprawdzPrzesylkePlResponse>";
    }

    /** The danePrzesylki element of that number's parcel in the data file, or null. */
    private String parcel(String number) throws IOException {
        StringBuilder xml = null;
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("parcel")) {
                if (xml != null) {
                    break;
                }
                if (f[1].equals(number)) {
                    xml = new StringBuilder("<danePrzesylki>");
                    for (int i = 0; i < PARCEL.length; i++) {
                        tag(xml, PARCEL[i], f[i + 1]);
                    }
                    tag(xml.append("<urzadNadania>"), "nazwa", f[11]).append("</urzadNadania>");
                    tag(xml.append("<urzadPrzezn>"), "nazwa", f[12]).append("</urzadPrzezn><zdarzenia>");
                }
            } else if (f[0].equals("event") && xml != null) {
                tag(tag(tag(tag(xml.append("<zdarzenie>"), "czas", f[1]), "kod", f[2]), "konczace", f[3]), "nazwa", f[4]);
                tag(xml.append("<jednostka>"), "nazwa", f[5]).append("<daneSzczegolowe>");
                tag(tag(xml, "szerGeogr", f[6]), "dlGeogr", f[7]).append("</daneSzczegolowe></jednostka></zdarzenie>");
            }
        }
        return xml == null ? null : xml.append("</zdarzenia></danePrzesylki>").toString();
    }

    private static StringBuilder tag(StringBuilder xml, String name, String text) {
        return xml.append('<').append(name).append('>').append(esc(text)).append("</").append(name).append('>');
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
