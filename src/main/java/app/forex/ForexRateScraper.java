/*
 * Downloads a web page of open-market currency rates, scrapes a rates table and a last-updated
 * label out of its HTML with jsoup, and reports both to a listener. fetchRates runs the single
 * ScrapeTask created in the constructor. Its onPreExecute calls onLoading, doInBackground fetches
 * and parses the page, and onPostExecute delivers the list and the label. Parsing locates elements
 * by their table positions, so when the page layout differs the result is a null list or an
 * "Error" label rather than an exception.
 */
package app.forex;

import android.os.AsyncTask;

import app.payment.CurrencyRate;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jsoup.nodes.Element;

public class ForexRateScraper {

    private OkHttpClient client;
    private Listener listener;
    private ScrapeTask task;

    /**
     * The task is created once here, and AsyncTask may execute only once, so each scraper instance
     * supports a single fetchRates call.
     */
    public ForexRateScraper(){
        client = new OkHttpClient();
        task = new ScrapeTask();
    }

    private List<CurrencyRate> parseRates(String html) {
        ArrayList<CurrencyRate> rates = new ArrayList<>();
        try {
            // Takes the sixth table in document order (index 5); if the page has fewer tables, get
            // throws and the method returns null.
            org.jsoup.nodes.Element rateDoc = org.jsoup.Jsoup.parse(html).select("table").get(5);
            ArrayList<Element> rows = rateDoc.select("tr");
            // The first row is the header
            for (int i = 1; i < rows.size(); i++) {
                // Each data row needs at least four td cells, used in order as the four
                // CurrencyRate arguments; a shorter row throws and discards the whole list, so the
                // result is null rather than partial rates.
                ArrayList<Element> cols = rows.get(i).select("td");
                rates.add(new CurrencyRate(
                        cols.get(0).text(),
                        cols.get(1).text(),
                        cols.get(2).text(),
                        cols.get(3).text()
                ));
            }
            return rates;
        } catch (Exception e) {
            return null;
        }
    }

    private String parseUpdatedTime(String html) {
        try {
            // The label is the first p inside the second cell of the fourth table; if any of these
            // is missing the literal "Error" is returned and becomes the label.
            org.jsoup.nodes.Element panelHeading = org.jsoup.Jsoup.parse(html).select("table").get(3);
            Element col = panelHeading.select("td").get(1);
            Element pTag = col.select("p").get(0);
            return pTag.text();
        } catch (Exception e) {
            return "Error";
        }
    }

    public void fetchRates() {
        task.execute();
    }

    /**
     * Set the listener before fetchRates, because onPreExecute runs inside execute() and skips
     * onLoading when no listener is set.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private class ScrapeTask extends AsyncTask<String, String, List<CurrencyRate>> {

        /**
         * Starts as "Date" and keeps that value when the request fails before parsing; it is
         * written on the background thread and read in onPostExecute.
         */
        private String dateLabel;

        public ScrapeTask(){
            dateLabel = "Date";
        }

        @Override
        public List<CurrencyRate> doInBackground(final String... args) {
            try {
                String doc;
                Request.Builder builder = new Request.Builder();
                builder.url("https://www.forex.pk/open_market_rates.asp");
                Request request = builder.build();
                Call call = client.newCall(request);
                Response response = call.execute();
                try {
                    ResponseBody body = response.body();
                    // A non-200 response or a missing body falls through to return null and leaves
                    // the label unchanged.
                    if (response.code() == 200 && body != null) {
                        doc = body.string();

                        dateLabel = parseUpdatedTime(doc).trim();

                        return parseRates(doc);
                    }
                } finally {
                    // Closing in finally releases the response whether parsing returns or throws.
                    response.close();
                }
            } catch (Exception e) {
                // do nothing
            }
            // Exceptions are swallowed above, so a null list is the only signal the listener gets
            // that the fetch failed.
            return null;
        }

        @Override
        public void onPostExecute(List<CurrencyRate> rates) {
            if (listener != null) {
                listener.onRatesLoaded(rates, dateLabel);
            }
        }

        @Override
        public void onPreExecute() {
            if (listener != null) {
                listener.onLoading();
            }
        }
    }

    public interface Listener {
        void onRatesLoaded(List<CurrencyRate> rates, String description);
        void onLoading();
    }
}
