// Stand-in for the open-market currency rate page and the public IP echo.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * /open_market_rates.asp: an HTML page laid out as the app's scraper reads it (the 4th table holds
 * the update time in its 2nd cell's first paragraph, the 6th table a header row and one row per
 * currency: name, symbol, buying, selling), filled from <standin.dir>/forex/rates.json
 * ({"updated": text, "rates": [{"name","symbol","buying","selling"}]}).
 */
final class ForexSite {
    static final String HOST = "www.forex.pk";
    static final String IP_ECHO_HOST = "api.ipify.org";

    private ForexSite() {
    }

    static void handle(Http.Request r) throws IOException {
        if (!r.path().equals("/open_market_rates.asp")) {
            Http.notFound(r.exchange);
            return;
        }
        JsonObject stored = Store.readObject("forex/rates.json");
        StringBuilder html = new StringBuilder("<html><body>\n");
        for (int i = 0; i < 3; i++) {
            html.append("<table><tr><td></td></tr></table>\n");
        }
        html.append("<table><tr><td>Open Market Rates</td><td><p>")
                .append(escape(stored.has("updated") ? stored.get("updated").getAsString() : ""))
                .append("</p></td></tr></table>\n<table><tr><td></td></tr></table>\n")
                .append("<table>\n<tr><th>Currency</th><th>Symbol</th><th>Buying</th><th>Selling</th></tr>\n");
        if (stored.has("rates")) {
            for (JsonElement e : stored.getAsJsonArray("rates")) {
                JsonObject rate = e.getAsJsonObject();
                html.append("<tr>");
                for (String key : new String[]{"name", "symbol", "buying", "selling"}) {
                    html.append("<td>").append(escape(rate.get(key).getAsString())).append("</td>");
                }
                html.append("</tr>\n");
            }
        }
        html.append("</table>\n</body></html>\n");
        Http.send(r.exchange, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The IP echo: the caller's own address as plain text. */
    static void echoIp(Http.Request r) throws IOException {
        Http.text(r.exchange, 200, r.exchange.getRemoteAddress().getAddress().getHostAddress());
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
