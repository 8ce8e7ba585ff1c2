/*
 * Wraps one PaymentSelection for the result list and computes two values once, at construction.
 * The count is the size of its details list, or 0 when that list is null. The amount is the total
 * gross prize over non-expired draws, and matched is true only when that total is nonzero.
 */
package app.ui.result;

import app.payment.PaymentSelection;
import app.payment.WinningDraw;

import java.util.ArrayList;

public class ResultItem {
    private PaymentSelection result;
    private int count;
    private int amount;
    private boolean matched;

    public ResultItem(PaymentSelection result) {
        this.result = result;
        this.amount = computeAmount();
        if (this.result.getDetails() != null)
            this.count = this.result.getDetails().size();
        else
            this.count = 0;
    }

    /**
     * Also sets matched as a side effect. For example, details with an expired 500 and a live 200
     * give 200, and matched is true; if all draws are expired the total is 0 and matched is false,
     * though count still includes them.
     */
    private int computeAmount() {
        ArrayList<WinningDraw> details = this.result.getDetails();
        int total = 0;
        if (details != null) {
            for (WinningDraw d : details) {
                if (!d.isExpired())
                    total += d.getGrossPrize();
            }
        }
        this.matched = total != 0;
        return total;
    }

    public int getCount() {
        return count;
    }

    public PaymentSelection getResult() {
        return result;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isMatched() {
        return matched;
    }
}
