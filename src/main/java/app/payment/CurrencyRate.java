package app.payment;

/**
 * One row of the open-market currency table: currency name, symbol, buying and selling rate, as
 * the page shows them.
 */
public class CurrencyRate {
    private String name;
    private String symbol;
    private String buying;
    private String selling;

    public CurrencyRate(String name, String symbol, String buying, String selling) {
        this.name = name;
        this.symbol = symbol;
        this.buying = buying;
        this.selling = selling;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getBuying() {
        return buying;
    }

    public String getSelling() {
        return selling;
    }
}
