/*
 * Part of the market data stand-in that replaces www.nseindia.com, www1.nseindia.com and
 * in.finance.yahoo.com, which can't be reached here. This class holds the day's figures read from
 * a plain CSV file (a sample is stubs/market-data.csv) and the figures computed from them.
 */
package marketstub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MarketData {

    /** An instrument's day: the fields both an index and a stock have. */
    public static class Quote {
        public String name;
        public double prevClose, open, high, low, last;

        public double change() {
            return round2(last - prevClose);
        }

        public double pChange() {
            return prevClose == 0 ? 0 : round2((last - prevClose) * 100 / prevClose);
        }
    }

    public static class Index extends Quote {
        public String oldFile;
        public final List<Stock> stocks = new ArrayList<>();

        public long volume() {
            return stocks.stream().mapToLong(s -> s.volume).sum();
        }

        /** Advances, declines and unchanged, by the sign of each stock's change. */
        public int[] breadth() {
            int[] counts = new int[3];
            for (Stock s : stocks) {
                counts[s.change() > 0 ? 0 : s.change() < 0 ? 1 : 2]++;
            }
            return counts;
        }
    }

    public static class Stock extends Quote {
        public String company, series, sector, high52Date, low52Date, isin;
        public List<String> indices;
        public boolean fo;
        public long volume, preOpenQty, totalBuy, totalSell;
        public double eps, high52, low52, faceValue;
        public Double bseLast;

        /** The volume-weighted average price, taken as the mean of high, low and last. */
        public double averagePrice() {
            // A real VWAP weights each trade's price by its quantity, which this figure does not
            // do, and neither does value(), which is built on it.
            return round2((high + low + last) / 3);
        }

        public double value() {
            return volume * averagePrice();
        }

        public double pe() {
            return eps == 0 ? 0 : round2(last / eps);
        }

        /** The same stock as quoted on BSE: its BSE last price, the other figures alike. */
        public Stock onBse() {
            // On BSE a stock has its own open, volume and 52-week range. This copy keeps NSE's,
            // moving only high and low to take in the BSE last price.
            Stock bse = new Stock();
            bse.name = name;
            bse.company = company;
            bse.prevClose = prevClose;
            bse.open = open;
            bse.high = Math.max(high, bseLast);
            bse.low = Math.min(low, bseLast);
            bse.last = bseLast;
            bse.volume = volume;
            bse.eps = eps;
            bse.high52 = high52;
            bse.low52 = low52;
            return bse;
        }
    }

    public final Map<String, Index> indices = new LinkedHashMap<>();
    public final Map<String, Stock> stocks = new LinkedHashMap<>();

    public static MarketData read(String file) throws IOException {
        MarketData data = new MarketData();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(",", -1);
            if (f[0].equals("index")) {
                Index index = new Index();
                index.name = f[1];
                index.oldFile = f[2];
                prices(index, f, 3);
                data.indices.put(index.name, index);
            } else {
                Stock s = new Stock();
                s.name = f[1];
                s.company = f[2];
                s.series = f[3];
                s.sector = f[4];
                s.indices = f[5].isEmpty() ? List.of() : Arrays.asList(f[5].split(";"));
                s.fo = f[6].equals("Y");
                prices(s, f, 7);
                s.volume = Long.parseLong(f[12]);
                s.preOpenQty = Long.parseLong(f[13]);
                s.eps = Double.parseDouble(f[14]);
                s.high52 = Double.parseDouble(f[15]);
                s.high52Date = f[16];
                s.low52 = Double.parseDouble(f[17]);
                s.low52Date = f[18];
                s.faceValue = Double.parseDouble(f[19]);
                s.isin = f[20];
                s.bseLast = f[21].isEmpty() ? null : Double.valueOf(f[21]);
                s.totalBuy = Long.parseLong(f[22]);
                s.totalSell = Long.parseLong(f[23]);
                data.stocks.put(s.name, s);
                for (String name : s.indices) {
                    data.indices.get(name).stocks.add(s);
                }
            }
        }
        return data;
    }

    private static void prices(Quote q, String[] f, int from) {
        q.prevClose = Double.parseDouble(f[from]);
        q.open = Double.parseDouble(f[from + 1]);
        q.high = Double.parseDouble(f[from + 2]);
        q.low = Double.parseDouble(f[from + 3]);
        q.last = Double.parseDouble(f[from + 4]);
    }

    public Index byOldFile(String file) {
        return indices.values().stream().filter(i -> i.oldFile.equals(file)).findFirst().orElse(null);
    }

    /** The first index of the file: the market's reference index (NIFTY 50 in the sample). */
    public Index mainIndex() {
        return indices.values().iterator().next();
    }

    public List<Stock> foStocks() {
        List<Stock> list = new ArrayList<>();
        for (Stock s : stocks.values()) {
            if (s.fo) {
                list.add(s);
            }
        }
        return list;
    }

    /** The average PE of the stocks of a sector that have earnings. */
    public double sectorPe(String sector) {
        return round2(stocks.values().stream().filter(s -> s.sector.equals(sector) && s.eps > 0)
                .mapToDouble(Stock::pe).average().orElse(0));
    }

    public static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
