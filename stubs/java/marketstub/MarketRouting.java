/*
 * Routing for the market data stand-in: starts MarketServer once per JVM and sends every https
 * request for www.nseindia.com, www1.nseindia.com and in.finance.yahoo.com to it, as
 * http://127.0.0.1:PORT/<host><path>, so the app keeps its own URLs and no real site is called.
 * Settings (System properties): market.data, the CSV file (default stubs/market-data.csv);
 * market.port, the port to listen on (default 0: any free port).
 */
package marketstub;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Set;

public class MarketRouting {

    /** Where the port bound is kept: a System property, as each Robolectric sandbox has its own statics. */
    static final String BOUND_PORT = "market.port.bound";
    static final Set<String> HOSTS = Set.of(MarketServer.NEW_API, MarketServer.OLD_FEEDS, MarketServer.QUOTE_PAGE);

    /** Starts the server and installs the routing, unless done before in this JVM; returns the port. */
    public static synchronized int install() throws IOException {
        String bound = System.getProperty(BOUND_PORT);
        if (bound != null) {
            return Integer.parseInt(bound);
        }
        MarketData data = MarketData.read(System.getProperty("market.data", "stubs/market-data.csv"));
        int port = new MarketServer(data).start(Integer.parseInt(System.getProperty("market.port", "0")));
        URL.setURLStreamHandlerFactory(protocol -> protocol.equals("https") ? new Routed() : null);
        System.setProperty(BOUND_PORT, String.valueOf(port));
        return port;
    }

    /** Opens https URLs of the three hosts on the stand-in; other https URLs fail. */
    static class Routed extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            if (!HOSTS.contains(url.getHost())) {
                throw new IOException("No network here: " + url);
            }
            // The connection returned is a plain HttpURLConnection, not the HttpsURLConnection a
            // real https URL yields, so no TLS is involved.
            return new URL("http", "127.0.0.1", Integer.parseInt(System.getProperty(BOUND_PORT)),
                    "/" + url.getHost() + url.getFile()).openConnection();
        }

        @Override
        protected int getDefaultPort() {
            return 443;
        }
    }
}
