// Stand-in for the 3Mobil-TV service's server (the requests R1-R7 of notes/gaps-model.md section 3), on the JDK's
// com.sun.net.httpserver, bound to 127.0.0.1. The MIDlet reaches it as its HTTP proxy, so requests come with absolute
// URIs (http://channels.example/mobtv, http://203.0.113.10/MobileTVServer/...) and are answered by path. Replies are
// computed from the request and the data files in /tvserver/data/ (see README). Billing: the account owns nothing and
// orderSubscription answers KO unless a test's own in-process call grant(id) has granted that option.
package tvserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class TvServer implements HttpHandler {
    private static final String DATA = "/tvserver/data/";
    private static final String[] LOGOS = {"small", "big", "on", "off"}; // R4 parts: data/<channel>-<kind>.png
    private static final Set<String> granted = Collections.synchronizedSet(new HashSet<String>());
    private static volatile int severity;

    private final HttpServer http;
    private final Properties service = new Properties();
    private final List<String[]> channels = table("channels.txt"); // id, sequenceId, name, modtime
    private final List<String[]> epg = table("epg.txt");           // channel, start, end, title, catch-up, description
    private final List<String[]> options = table("options.txt");   // id, name, price, days, base, channels, 5 texts

    private TvServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(resource("service.properties"), StandardCharsets.UTF_8)) {
            service.load(r);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static TvServer start(int port) throws IOException {
        return new TvServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Test only: the account now owns this subscription option (listed in R1, and R6 for it answers OK). */
    public static void grant(String subOptionId) {
        granted.add(subOptionId);
    }

    /** Test only: the channel list's autoupdate severity (0 none, 1 optional, 2 mandatory). */
    public static void setUpdateSeverity(int level) {
        severity = level;
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = TvServer.class.getResourceAsStream(DATA + name);
        if (in == null) {
            throw new IOException("missing " + DATA + name);
        }
        return in;
    }

    private static byte[] bytes(String name) throws IOException {
        try (InputStream in = resource(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0;) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** A tab-separated data file: one row per line; '#' lines and blank lines skipped. */
    private static List<String[]> table(String name) {
        List<String[]> rows = new ArrayList<String[]>();
        try {
            for (String line : new String(bytes(name), StandardCharsets.UTF_8).split("\r?\n")) {
                if (line.trim().length() > 0 && !line.startsWith("#")) {
                    rows.add(line.split("\t"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private static String[] row(List<String[]> table, int column, String value) {
        for (String[] r : table) {
            if (r[column].equals(value)) {
                return r;
            }
        }
        return null;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Thrown to answer with an HTTP error status. */
    private static final class Status extends Exception {
        final int code;

        Status(int code, String why) {
            super(why);
            this.code = code;
        }
    }

    private static String need(Map<String, String> q, String name) throws Status {
        String v = q.get(name);
        if (v == null || v.length() == 0) {
            throw new Status(400, "missing " + name);
        }
        return v;
    }

    public void handle(HttpExchange x) throws IOException {
        try {
            Map<String, String> q = new HashMap<String, String>();
            String raw = x.getRequestURI().getRawQuery();
            for (String p : raw == null ? new String[0] : raw.split("&")) {
                int eq = p.indexOf('=');
                if (eq > 0) {
                    q.put(p.substring(0, eq), URLDecoder.decode(p.substring(eq + 1), "UTF-8"));
                }
            }
            if (!x.getRequestMethod().equals("GET")) {
                throw new Status(405, "GET only");
            }
            String path = x.getRequestURI().getPath();
            if (path.equals("/mobtv")) {
                xml(x, channelList());
            } else if (!path.startsWith("/MobileTVServer/")) {
                throw new Status(404, path);
            } else {
                String call = path.substring(16);
                need(q, "clientId");
                if (call.equals("getSubscriptionAlternatives")) {
                    xml(x, alternatives());
                } else if (call.equals("getChannelEPG")) {
                    xml(x, epg(need(q, "channelId"), q.get("date")));
                } else if (call.equals("getChannelImage")) {
                    logos(x, need(q, "channelId"));
                } else if (call.equals("getAuthLink")) {
                    xml(x, authLink(need(q, "url")));
                } else if (call.equals("orderSubscription")) {
                    xml(x, order(need(q, "subOptionId")));
                } else if (call.equals("CheckStatus")) {
                    boolean known = row(channels, 1, need(q, "seq")) != null;
                    xml(x, "<CheckStatus><status>" + (known ? "OK" : "KO") + "</status></CheckStatus>");
                } else {
                    throw new Status(404, path);
                }
            }
        } catch (Status s) {
            x.sendResponseHeaders(s.code, -1);
        } catch (RuntimeException e) {
            e.printStackTrace();
            x.sendResponseHeaders(500, -1);
        } finally {
            x.close();
        }
    }

    private static void send(HttpExchange x, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(200, body.length);
        OutputStream out = x.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void xml(HttpExchange x, String root) throws IOException {
        String doc = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + root + "\n";
        send(x, "text/xml; charset=utf-8", doc.getBytes(StandardCharsets.UTF_8));
    }

    /** R1: the account, the channels, the owned options and the server's clock. */
    private String channelList() {
        StringBuilder b = new StringBuilder("<getChannelListResult>\n<autoupdate><severity>").append(severity)
                .append("</severity><url>").append(esc(service.getProperty("updateUrl"))).append("</url></autoupdate>\n")
                .append("<channels clientId=\"").append(esc(service.getProperty("clientId")))
                .append("\" epgName=\"").append(esc(service.getProperty("epgName")))
                .append("\" streamer=\"").append(esc(service.getProperty("streamer")))
                .append("\" date=\"").append(System.currentTimeMillis() / 1000)
                .append("\" gmt-offset=\"0\" roaming=\"false\">\n");
        for (String[] c : channels) {
            b.append("<channel id=\"").append(esc(c[0])).append("\" sequenceId=\"").append(c[1])
                    .append("\" name=\"").append(esc(c[2])).append("\" modtime=\"").append(esc(c[3])).append("\"/>\n");
        }
        b.append("</channels>\n<subscriptions>");
        for (String[] o : options) {
            if (granted.contains(o[0])) {
                b.append("<subscription id=\"").append(esc(o[0])).append("\"/>");
            }
        }
        return b.append("</subscriptions>\n</getChannelListResult>").toString();
    }

    /** R2: the subscription options; the one with base 1 is the base pack. */
    private String alternatives() {
        StringBuilder b = new StringBuilder("<getSubscriptionAlternatives>\n<baseText>")
                .append(esc(service.getProperty("baseText"))).append("</baseText>\n<alternatives>\n");
        String[] texts = {"costText", "purchaseText", "successfulPurchase", "generalTerms", "legalTerms"};
        for (String[] o : options) {
            b.append("<alternative subOptionId=\"").append(esc(o[0])).append("\" subName=\"").append(esc(o[1]))
                    .append("\" subPrice=\"").append(esc(o[2])).append("\" subDuration=\"").append(esc(o[3]))
                    .append("\" base=\"").append(o[4]).append("\">");
            for (int i = 0; i < texts.length; i++) {
                b.append('<').append(texts[i]).append('>').append(esc(o[6 + i])).append("</").append(texts[i]).append('>');
            }
            b.append("<channels>");
            for (String id : o[5].split(",")) {
                b.append("<ch id=\"").append(esc(id)).append("\"/>");
            }
            b.append("</channels></alternative>\n");
        }
        return b.append("</alternatives>\n</getSubscriptionAlternatives>").toString();
    }

    /** R3: the channel's day (the date asked for, else today in UTC, the app's clock), echoing the date. */
    private String epg(String channel, String date) throws Status {
        if (row(channels, 0, channel) == null) {
            throw new Status(404, "no channel " + channel);
        }
        LocalDate day;
        try {
            day = date == null ? LocalDate.now(ZoneOffset.UTC) : LocalDate.parse(date);
        } catch (DateTimeParseException e) {
            throw new Status(400, "bad date " + date);
        }
        StringBuilder b = new StringBuilder("<getChannelEPGResult>\n<items date=\"").append(day).append("\">\n");
        for (String[] p : epg) {
            if (!p[0].equals(channel)) {
                continue;
            }
            b.append("<item name=\"").append(esc(p[3])).append("\" stime=\"").append(p[1]).append("\" etime=\"").append(p[2]);
            if (p[4].equals("y")) {
                b.append("\" link=\"http://vod.example/vod/").append(esc(channel)).append('-')
                        .append(day.toString().replace("-", "")).append('-').append(p[1].replace(":", "")).append(".3gp");
            }
            b.append(p[5].equals("-") ? "\"/>\n" : "\"><comment>" + esc(p[5]) + "</comment></item>\n");
        }
        return b.append("</items>\n</getChannelEPGResult>").toString();
    }

    /** R4: the channel's four logos as multipart/mixed, each part with its exact Content-Length. */
    private void logos(HttpExchange x, String channel) throws IOException, Status {
        if (row(channels, 0, channel) == null) {
            throw new Status(404, "no channel " + channel);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (String kind : LOGOS) {
            byte[] png = bytes(channel + "-" + kind + ".png");
            String head = "--LOGOPARTS\r\nContent-Type: image/png\r\nContent-Length: " + png.length + "\r\n\r\n";
            body.write(head.getBytes(StandardCharsets.US_ASCII));
            body.write(png);
            body.write('\r');
            body.write('\n');
        }
        body.write("--LOGOPARTS--\r\n".getBytes(StandardCharsets.US_ASCII));
        send(x, "multipart/mixed; boundary=\"LOGOPARTS\"", body.toByteArray());
    }

    /** R5: the url given, signed with a token derived from it. */
    private static String authLink(String url) {
        String signed = url + (url.indexOf('?') < 0 ? '?' : '&') + "token=" + Integer.toHexString(url.hashCode());
        return "<getAuthLinkResult>" + esc(signed) + "</getAuthLinkResult>";
    }

    /** R6: OK only for an option a test has granted; KO with the reason otherwise. */
    private String order(String option) {
        String why = row(options, 0, option) == null ? "Unknown subscription option."
                : granted.contains(option) ? null : "Insufficient credit.";
        return why == null ? "<orderSubscription><status>OK</status></orderSubscription>"
                : "<orderSubscription><result>KO</result><errorDescription>" + esc(why) + "</errorDescription></orderSubscription>";
    }
}
