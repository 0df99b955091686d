/*
 * Market data stand-in: a small HTTP server on 127.0.0.1 that answers, from the day's data in a
 * CSV file (MarketData), every request the app makes to www.nseindia.com (the newer JSON API),
 * www1.nseindia.com (the older feeds) and in.finance.yahoo.com (the quote page), none of which
 * can be reached here. Requests arrive as http://127.0.0.1:PORT/<host><path> (see MarketRouting).
 * Each answer is computed for its request, in the shape the app's parser for it reads; an unknown
 * index or symbol gets what that parser treats as nothing found.
 */
package marketstub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.DayOfWeek;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.function.Predicate;

import marketstub.MarketData.Index;
import marketstub.MarketData.Quote;
import marketstub.MarketData.Stock;

public class MarketServer {

    static final String NEW_API = "www.nseindia.com";
    static final String OLD_FEEDS = "www1.nseindia.com";
    static final String QUOTE_PAGE = "in.finance.yahoo.com";
    static final String FO = "SECURITIES IN F&O";
    static final String COOKIE = "nsit";
    /** How many rows the gainers, losers and most active lists keep. */
    static final int TOP = 10;

    private final MarketData data;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    public MarketServer(MarketData data) {
        this.data = data;
    }

    /** Starts listening on the port (0: any free one) and returns the port bound. */
    public int start(int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        ExecutorService workers = Executors.newCachedThreadPool(daemon());
        daemon().newThread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    workers.execute(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
        return server.getLocalPort();
    }

    private static ThreadFactory daemon() {
        return task -> {
            Thread thread = new Thread(task, "market-stand-in");
            thread.setDaemon(true);
            return thread;
        };
    }

    /**
     * One HTTP/1.1 exchange per connection: the request line and headers are read, the answer is
     * written and the connection closed. (The JDK's own HTTP server rewrites header names, and the
     * app looks its "Set-Cookie" header up by its exact name.)
     */
    private void serve(Socket socket) {
        try (socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] requestLine = in.readLine().split(" ");
            String cookie = null;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.toLowerCase(Locale.ENGLISH).startsWith("cookie:")) {
                    cookie = line.substring("cookie:".length()).trim();
                }
            }
            URI uri = URI.create(requestLine[1]);
            Answer answer = answer(uri.getRawPath(), uri.getRawQuery(), cookie);
            byte[] body = answer.body.getBytes(StandardCharsets.UTF_8);
            String head = "HTTP/1.1 " + answer.status + " " + (answer.status == 200 ? "OK" : "Error") + "\r\n"
                    + "Content-Type: " + answer.type + "; charset=utf-8\r\n"
                    + (answer.setCookie == null ? "" : "Set-Cookie: " + answer.setCookie + "\r\n")
                    + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
            OutputStream out = socket.getOutputStream();
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private Answer answer(String rawPath, String rawQuery, String cookie) {
        String[] hostAndPath = rawPath.substring(1).split("/", 2);
        String host = hostAndPath[0];
        String path = hostAndPath.length > 1 ? "/" + hostAndPath[1] : "/";
        Map<String, String> query = query(rawQuery);
        try {
            if (host.equals(NEW_API)) {
                return newApi(path, query, cookie);
            } else if (host.equals(OLD_FEEDS)) {
                return oldFeeds(path, query);
            } else if (host.equals(QUOTE_PAGE) && path.startsWith("/quote/")) {
                return quotePage(path.substring("/quote/".length()));
            }
            return Answer.notFound();
        } catch (JSONException e) {
            return new Answer(500, "text/plain", e.toString());
        }
    }

    static class Answer {
        final int status;
        final String type, body;
        String setCookie;

        Answer(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Answer json(Object json) {
            return new Answer(200, "application/json", json.toString());
        }

        static Answer html(String body) {
            return new Answer(200, "text/html", "<html><body>" + body + "</body></html>");
        }

        static Answer notFound() {
            return new Answer(404, "application/json", "{}");
        }
    }

    // ------------------------------------------------------------------ newer JSON API

    private Answer newApi(String path, Map<String, String> query, String cookie) throws JSONException {
        if (path.equals("/market-data/live-equity-market")) {
            String session = UUID.randomUUID().toString();
            sessions.add(session);
            Answer page = Answer.html("<h1>Live equity market</h1>");
            page.setCookie = COOKIE + "=" + session + "; Path=/";
            return page;
        }
        if (!path.startsWith("/api/")) {
            return Answer.notFound();
        }
        if (!hasSession(cookie)) {
            return new Answer(401, "application/json", "{\"error\":\"no session\"}");
        }
        String key = query.getOrDefault("index", query.get("key"));
        switch (path) {
            case "/api/equity-stockIndices":
                return FO.equals(key) ? Answer.json(foList()) : indexList(data.indices.get(key));
            case "/api/allIndices":
                return Answer.json(allIndices());
            case "/api/live-analysis-variations":
                return variations(key);
            case "/api/live-analysis-most-active-securities":
                return mostActive(key);
            case "/api/market-data-pre-open":
                return preOpen(key);
            default:
                return Answer.notFound();
        }
    }

    private boolean hasSession(String cookieHeader) {
        if (cookieHeader == null) {
            return false;
        }
        for (String cookie : cookieHeader.split(";")) {
            String[] nameValue = cookie.trim().split("=", 2);
            if (nameValue.length == 2 && nameValue[0].equals(COOKIE) && sessions.contains(nameValue[1])) {
                return true;
            }
        }
        return false;
    }

    private Answer indexList(Index index) throws JSONException {
        if (index == null) {
            return Answer.notFound();
        }
        JSONObject json = breadthAndStatus(index.stocks);
        JSONArray rows = new JSONArray();
        JSONObject indexRow = new JSONObject();
        indexRow.put("symbol", index.name);
        prices(indexRow, index);
        indexRow.put("totalTradedVolume", index.volume());
        rows.put(indexRow);
        for (Stock s : index.stocks) {
            rows.put(stockRow(s));
        }
        json.put("data", rows);
        JSONObject metadata = new JSONObject();
        metadata.put("indexName", index.name);
        metadata.put("last", index.last);
        metadata.put("change", index.change());
        metadata.put("percChange", index.pChange());
        metadata.put("totalTradedVolume", index.volume());
        json.put("metadata", metadata);
        return Answer.json(json);
    }

    private JSONObject foList() throws JSONException {
        List<Stock> stocks = data.foStocks();
        JSONObject json = breadthAndStatus(stocks);
        JSONArray rows = new JSONArray();
        for (Stock s : stocks) {
            rows.put(stockRow(s));
        }
        json.put("data", rows);
        return json;
    }

    private JSONObject breadthAndStatus(List<Stock> stocks) throws JSONException {
        int[] breadth = breadth(stocks);
        JSONObject json = new JSONObject();
        json.put("advance", new JSONObject().put("advances", String.valueOf(breadth[0]))
                .put("declines", String.valueOf(breadth[1])).put("unchanged", String.valueOf(breadth[2])));
        json.put("timestamp", newTime());
        Index main = data.mainIndex();
        boolean open = marketOpen();
        json.put("marketStatus", new JSONObject()
                .put("index", main.name)
                .put("last", main.last)
                .put("variation", main.change())
                .put("percentChange", main.pChange())
                .put("marketStatusMessage", open ? "Normal Market is Open" : "Market is Closed"));
        return json;
    }

    private static int[] breadth(List<Stock> stocks) {
        Index all = new Index();
        all.stocks.addAll(stocks);
        return all.breadth();
    }

    private static void prices(JSONObject row, Quote q) throws JSONException {
        row.put("open", q.open);
        row.put("dayHigh", q.high);
        row.put("dayLow", q.low);
        row.put("lastPrice", q.last);
        row.put("previousClose", q.prevClose);
        row.put("change", q.change());
        row.put("pChange", q.pChange());
    }

    private static JSONObject stockRow(Stock s) throws JSONException {
        JSONObject row = new JSONObject();
        row.put("symbol", s.name);
        prices(row, s);
        row.put("totalTradedVolume", s.volume);
        return row;
    }

    private JSONObject allIndices() throws JSONException {
        JSONArray rows = new JSONArray();
        for (Index index : data.indices.values()) {
            rows.put(new JSONObject()
                    .put("index", index.name)
                    .put("open", index.open)
                    .put("high", index.high)
                    .put("low", index.low)
                    .put("last", index.last)
                    .put("variation", index.change())
                    .put("percentChange", index.pChange()));
        }
        return new JSONObject().put("timestamp", newTime()).put("data", rows);
    }

    /** Gainers or losers ("loosers") of the main index. */
    private Answer variations(String which) throws JSONException {
        List<Stock> movers = topMovers(which);
        if (movers == null) {
            return Answer.notFound();
        }
        JSONArray rows = new JSONArray();
        for (Stock s : movers) {
            rows.put(new JSONObject()
                    .put("symbol", s.name)
                    .put("ltp", s.last)
                    .put("net_price", s.pChange())
                    .put("trade_quantity", s.volume));
        }
        JSONObject nifty = new JSONObject().put("timestamp", newTime()).put("data", rows);
        return Answer.json(new JSONObject().put("NIFTY", nifty));
    }

    private List<Stock> topMovers(String which) {
        List<Stock> stocks = new ArrayList<>(data.mainIndex().stocks);
        if ("gainers".equals(which)) {
            stocks.removeIf(s -> s.pChange() <= 0);
            stocks.sort(Comparator.comparingDouble(Stock::pChange).reversed());
        } else if ("loosers".equals(which)) {
            stocks.removeIf(s -> s.pChange() >= 0);
            stocks.sort(Comparator.comparingDouble(Stock::pChange));
        } else {
            return null;
        }
        return stocks.subList(0, Math.min(TOP, stocks.size()));
    }

    private Answer mostActive(String by) throws JSONException {
        List<Stock> stocks = mostActiveStocks(by);
        if (stocks == null) {
            return Answer.notFound();
        }
        JSONArray rows = new JSONArray();
        for (Stock s : stocks) {
            rows.put(new JSONObject()
                    .put("symbol", s.name)
                    .put("lastPrice", s.last)
                    .put("pChange", s.pChange())
                    .put("totalTradedVolume", s.volume)
                    .put("totalTradedValue", MarketData.round2(s.value())));
        }
        return Answer.json(new JSONObject().put("timestamp", newTime()).put("data", rows));
    }

    private List<Stock> mostActiveStocks(String by) {
        Comparator<Stock> order;
        if ("value".equals(by)) {
            order = Comparator.comparingDouble(Stock::value);
        } else if ("volume".equals(by)) {
            order = Comparator.comparingLong(s -> s.volume);
        } else {
            return null;
        }
        List<Stock> stocks = new ArrayList<>(data.stocks.values());
        stocks.sort(order.reversed());
        return stocks.subList(0, Math.min(TOP, stocks.size()));
    }

    private Answer preOpen(String key) throws JSONException {
        List<Stock> stocks = preOpenStocks(key);
        if (stocks == null) {
            return Answer.notFound();
        }
        JSONArray rows = new JSONArray();
        for (Stock s : stocks) {
            rows.put(new JSONObject().put("metadata", new JSONObject()
                    .put("symbol", s.name)
                    .put("iep", s.open)
                    .put("change", preOpenChange(s))
                    .put("pChange", preOpenPChange(s))
                    .put("previousClose", s.prevClose)
                    .put("finalQuantity", s.preOpenQty)));
        }
        return Answer.json(new JSONObject().put("data", rows));
    }

    /** The stocks of a pre-open segment, by the newer API's key or the older feed's file name. */
    private List<Stock> preOpenStocks(String segment) {
        Predicate<Stock> in;
        switch (segment == null ? "" : segment) {
            case "NIFTY": case "nifty.json":
                in = s -> s.indices.contains(data.mainIndex().name);
                break;
            case "BANKNIFTY": case "niftybank.json":
                in = s -> s.indices.contains("NIFTY BANK");
                break;
            case "SME": case "sme.json":
                in = s -> s.series.equals("SM");
                break;
            case "FO": case "fo.json":
                in = s -> s.fo;
                break;
            case "OTHERS": case "other.json":
                in = s -> !s.fo && !s.series.equals("SM");
                break;
            case "ALL": case "all.json":
                in = s -> true;
                break;
            default:
                return null;
        }
        List<Stock> stocks = new ArrayList<>();
        for (Stock s : data.stocks.values()) {
            if (in.test(s)) {
                stocks.add(s);
            }
        }
        return stocks;
    }

    /** In the pre-open session the indicative equilibrium price (IEP) is the open. */
    private static double preOpenChange(Stock s) {
        return MarketData.round2(s.open - s.prevClose);
    }

    private static double preOpenPChange(Stock s) {
        return MarketData.round2((s.open - s.prevClose) * 100 / s.prevClose);
    }

    // ------------------------------------------------------------------ older feeds

    private Answer oldFeeds(String path, Map<String, String> query) throws JSONException {
        String base = "/live_market/dynaContent/";
        if (!path.startsWith(base)) {
            return Answer.notFound();
        }
        String feed = path.substring(base.length());
        String file = feed.substring(feed.lastIndexOf('/') + 1);
        if (feed.startsWith("live_watch/stock_watch/")) {
            if (file.equals("foSecStockWatch.json")) {
                return oldFoList();
            }
            Index index = data.byOldFile(file);
            return index == null ? Answer.notFound() : oldIndexList(index);
        }
        switch (feed) {
            case "live_analysis/gainers/niftyGainers1.json":
                return oldVariations(topMovers("gainers"));
            case "live_analysis/losers/niftyLosers1.json":
                return oldVariations(topMovers("loosers"));
            case "live_analysis/most_active/allTopValue1.json":
                return oldMostActive(mostActiveStocks("value"));
            case "live_analysis/most_active/allTopVolume1.json":
                return oldMostActive(mostActiveStocks("volume"));
            case "live_watch/get_quote/GetQuote.jsp":
                return getQuote(query.get("symbol"));
            case "live_watch/get_quote/getPEDetails.jsp":
                return peDetails(query.get("symbol"));
            default:
                return feed.startsWith("live_analysis/pre_open/") ? oldPreOpen(file) : Answer.notFound();
        }
    }

    private Answer oldIndexList(Index index) throws JSONException {
        int[] breadth = index.breadth();
        JSONObject json = new JSONObject();
        json.put("advances", String.valueOf(breadth[0]));
        json.put("declines", String.valueOf(breadth[1]));
        json.put("unchanged", String.valueOf(breadth[2]));
        json.put("time", oldTime());
        json.put("trdVolumesumMil", decimal(index.volume() / 1e6));
        json.put("latestData", new JSONArray().put(new JSONObject()
                .put("indexName", index.name)
                .put("ltp", decimal(index.last))
                .put("ch", decimal(index.change()))
                .put("per", decimal(index.pChange()))));
        json.put("data", oldRows(index.stocks));
        return Answer.json(json);
    }

    private Answer oldFoList() throws JSONException {
        List<Stock> stocks = data.foStocks();
        int[] breadth = breadth(stocks);
        JSONObject json = new JSONObject();
        json.put("adv", String.valueOf(breadth[0]));
        json.put("dec", String.valueOf(breadth[1]));
        json.put("noChg", String.valueOf(breadth[2]));
        json.put("time", oldTime());
        json.put("data", oldRows(stocks));
        return Answer.json(json);
    }

    private static JSONArray oldRows(List<Stock> stocks) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Stock s : stocks) {
            rows.put(new JSONObject()
                    .put("symbol", s.name)
                    .put("open", decimal(s.open))
                    .put("high", decimal(s.high))
                    .put("low", decimal(s.low))
                    .put("ltP", decimal(s.last))
                    .put("ptsC", decimal(s.change()))
                    .put("per", decimal(s.pChange()))
                    .put("previousClose", decimal(s.prevClose))
                    .put("trdVol", decimal(s.volume / 1e5))
                    .put("trdVolM", decimal(s.volume / 1e6)));
        }
        return rows;
    }

    private Answer oldVariations(List<Stock> stocks) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Stock s : stocks) {
            rows.put(new JSONObject()
                    .put("symbol", s.name)
                    .put("ltp", decimal(s.last))
                    .put("netPrice", decimal(s.pChange()))
                    .put("tradedQuantity", grouped(s.volume)));
        }
        return Answer.json(new JSONObject().put("time", oldTime()).put("data", rows));
    }

    private Answer oldMostActive(List<Stock> stocks) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Stock s : stocks) {
            rows.put(new JSONObject()
                    .put("symbol", s.name)
                    .put("ltp", decimal(s.last))
                    .put("netPrice", decimal(s.pChange()))
                    .put("tradedQuantity", grouped(s.volume))
                    .put("turnoverInLakhs", decimal(s.value() / 1e5)));
        }
        return Answer.json(new JSONObject().put("time", oldTime()).put("data", rows));
    }

    private Answer oldPreOpen(String file) throws JSONException {
        List<Stock> stocks = preOpenStocks(file);
        if (stocks == null) {
            return Answer.notFound();
        }
        JSONArray rows = new JSONArray();
        for (Stock s : stocks) {
            rows.put(new JSONObject()
                    .put("symbol", s.name)
                    .put("iep", decimal(s.open))
                    .put("chn", decimal(preOpenChange(s)))
                    .put("perChn", decimal(preOpenPChange(s)))
                    .put("pCls", decimal(s.prevClose))
                    .put("trdQnty", grouped(s.preOpenQty)));
        }
        return Answer.json(new JSONObject().put("data", rows));
    }

    /** The quote page: its JSON inside a div; an unknown symbol gets an empty "data" list. */
    private Answer getQuote(String symbol) throws JSONException {
        JSONArray rows = new JSONArray();
        Stock s = symbol == null ? null : data.stocks.get(symbol);
        if (s != null) {
            // NSE sets each stock's price band at one of several widths, such as 2, 5, 10 or 20
            // percent; here every stock gets 20.
            JSONObject row = new JSONObject()
                    .put("symbol", s.name)
                    .put("companyName", s.company)
                    .put("isinCode", s.isin)
                    .put("series", s.series)
                    .put("lastPrice", decimal(s.last))
                    .put("change", decimal(s.change()))
                    .put("pChange", decimal(s.pChange()))
                    .put("previousClose", decimal(s.prevClose))
                    .put("open", decimal(s.open))
                    .put("dayHigh", decimal(s.high))
                    .put("dayLow", decimal(s.low))
                    .put("closePrice", marketOpen() ? "0.00" : decimal(s.last))
                    .put("averagePrice", decimal(s.averagePrice()))
                    .put("totalTradedVolume", grouped(s.volume))
                    .put("totalTradedValue", decimal(s.value() / 1e5))
                    .put("cm_ffm", "-")
                    .put("high52", decimal(s.high52))
                    .put("low52", decimal(s.low52))
                    .put("cm_adj_high_dt", s.high52Date)
                    .put("cm_adj_low_dt", s.low52Date)
                    .put("pricebandupper", decimal(MarketData.round2(s.prevClose * 1.2)))
                    .put("pricebandlower", decimal(MarketData.round2(s.prevClose * 0.8)))
                    .put("faceValue", decimal(s.faceValue));
            // A real order book's levels come from resting orders with their own prices and sizes,
            // not a fixed 0.05 step from the last price.
            long[] buy = levels(s.totalBuy), sell = levels(s.totalSell);
            for (int i = 1; i <= 5; i++) {
                row.put("buyQuantity" + i, buy[i - 1] == 0 ? "-" : grouped(buy[i - 1]));
                row.put("buyPrice" + i, buy[i - 1] == 0 ? "-" : decimal(s.last - 0.05 * i));
                row.put("sellQuantity" + i, sell[i - 1] == 0 ? "-" : grouped(sell[i - 1]));
                row.put("sellPrice" + i, sell[i - 1] == 0 ? "-" : decimal(s.last + 0.05 * i));
            }
            row.put("totalBuyQuantity", s.totalBuy == 0 ? "-" : grouped(s.totalBuy));
            row.put("totalSellQuantity", s.totalSell == 0 ? "-" : grouped(s.totalSell));
            rows.put(row);
        }
        JSONObject json = new JSONObject().put("lastUpdateTime", newTime().toUpperCase(Locale.ENGLISH)).put("data", rows);
        return Answer.html("<div id=\"responseDiv\" style=\"display:none\">" + json + "</div>");
    }

    /** The order book's five levels: the total split evenly, the remainder on the best level. */
    private static long[] levels(long total) {
        long[] levels = new long[5];
        for (int i = 0; i < 5; i++) {
            levels[i] = total / 5;
        }
        levels[0] += total % 5;
        return levels;
    }

    private Answer peDetails(String symbol) throws JSONException {
        Stock s = symbol == null ? null : data.stocks.get(symbol);
        if (s == null) {
            return Answer.json(new JSONObject());
        }
        return Answer.json(new JSONObject()
                .put("PE", decimal(s.pe()))
                .put("sectorPE", decimal(data.sectorPe(s.sector)))
                .put("sector", s.sector));
    }

    // ------------------------------------------------------------------ quote page

    /** The quote page of SYMBOL.NS (NSE) or SYMBOL.BO (BSE), laid out as the app reads it. */
    private Answer quotePage(String ticker) {
        int dot = ticker.lastIndexOf('.');
        Stock s = dot < 0 ? null : data.stocks.get(ticker.substring(0, dot));
        String exchange = dot < 0 ? "" : ticker.substring(dot + 1);
        if (s != null && exchange.equals("BO")) {
            s = s.bseLast == null ? null : s.onBse();
        } else if (!exchange.equals("NS")) {
            s = null;
        }
        StringBuilder page = new StringBuilder();
        // A market strip first: the first three indices, three figures each.
        page.append("<div id=\"market-summary\">");
        data.indices.values().stream().limit(3).forEach(index -> page
                .append("<h3>").append(index.name).append("</h3>")
                .append(cell("span", "Trsdu(0.3s)", decimal(index.last)))
                .append(cell("span", "Trsdu(0.3s)", signed(index.change())))
                .append(cell("span", "Trsdu(0.3s)", "(" + signed(index.pChange()) + "%)")));
        page.append("</div>");
        if (s == null) {
            page.append("<p>No results for '").append(ticker).append("'</p>");
            return Answer.html(page.toString());
        }
        page.append(cell("h1", "D(ib) Fz(18px)", s.company + " (" + ticker + ")"));
        page.append(cell("span", "Trsdu(0.3s) Fw(b) Fz(36px) Mb(-4px) D(ib)", decimal(s.last)));
        page.append(cell("span", "Trsdu(0.3s) Fw(500) Pstart(10px) Fz(24px)",
                signed(s.change()) + " (" + signed(s.pChange()) + "%)"));
        page.append("<div id=\"quote-market-notice\"><span>")
                .append(marketOpen() ? "As of " : "At close: ")
                .append(now().format(DateTimeFormatter.ofPattern("MMMM d h:mma", Locale.ENGLISH)))
                .append(" IST</span></div>");
        // Avg. volume, beta, earnings date, dividend and target estimate are fixed at N/A, where
        // the real page gives figures for listed stocks.
        String[][] summary = {
                {"Previous close", decimal(s.prevClose)},
                {"Open", decimal(s.open)},
                {"Bid", decimal(s.last - 0.05)},
                {"Ask", decimal(s.last + 0.05)},
                {"Day's range", decimal(s.low) + " - " + decimal(s.high)},
                {"52-week range", decimal(s.low52) + " - " + decimal(s.high52)},
                {"Volume", grouped(s.volume)},
                {"Avg. volume", "N/A"},
                {"Turnover", decimal(s.value())},
                {"Beta (5Y monthly)", "N/A"},
                {"PE ratio (TTM)", decimal(s.pe())},
                {"EPS (TTM)", decimal(s.eps)},
                {"Earnings date", "N/A"},
                {"Forward dividend & yield", "N/A"},
                {"Ex-dividend date", "N/A"},
                {"1y target est", "N/A"}};
        page.append("<table>");
        for (String[] row : summary) {
            page.append("<tr><td>").append(row[0]).append("</td>")
                    .append(cell("td", "Ta(end) Fw(600) Lh(14px)", row[1])).append("</tr>");
        }
        page.append("</table>");
        return Answer.html(page.toString());
    }

    private static String cell(String tag, String cssClass, String text) {
        return "<" + tag + " class=\"" + cssClass + "\">" + text + "</" + tag + ">";
    }

    // ------------------------------------------------------------------ helpers

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(nameValue[0], nameValue.length > 1
                        ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /** A figure as the older feeds write it: two decimals, thousands grouped ("24,642.75"). */
    static String decimal(double v) {
        return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
                .format(MarketData.round2(v) + 0.0);
    }

    static String grouped(long v) {
        return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(v);
    }

    /** A change as the quote page writes it: "+12.35", "-3.10", "0.00". */
    static String signed(double v) {
        return (MarketData.round2(v) > 0 ? "+" : "") + decimal(v);
    }

    static ZonedDateTime now() {
        return ZonedDateTime.now(ZoneId.of("Asia/Kolkata"));
    }

    /** Trading hours: 09:15 to 15:30 IST, Monday to Friday. */
    static boolean marketOpen() {
        ZonedDateTime now = now();
        LocalTime time = now.toLocalTime();
        // Exchange holidays are not counted, so on one of them this reports the market open during
        // these hours.
        return now.getDayOfWeek() != DayOfWeek.SATURDAY && now.getDayOfWeek() != DayOfWeek.SUNDAY
                && !time.isBefore(LocalTime.of(9, 15)) && time.isBefore(LocalTime.of(15, 30));
    }

    /** The newer API's times: "15-Dec-2026 15:30:00". */
    static String newTime() {
        return now().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH));
    }

    /** The older feeds' times: "Dec 15, 2026 15:30:00". */
    static String oldTime() {
        return now().format(DateTimeFormatter.ofPattern("MMM dd, yyyy HH:mm:ss", Locale.ENGLISH));
    }
}
