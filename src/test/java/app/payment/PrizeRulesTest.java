package app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dratanor.pakbond.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

import app.draws.CodeUtils;
import app.draws.DateUtils;
import app.draws.DrawRepository;
import app.draws.TextExtractor;
import standin.server.StandIns;

/** The rules the prize check rests on: denominations, bond numbers, prize tiers, tax and claimability. */
@RunWith(RobolectricTestRunner.class)
public class PrizeRulesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The bundled draws' copy goes on to sync with the draw-file host. */
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @AfterClass
    public static void stopServers() {
        StandIns.stop();
    }

    @Test
    public void prizeTiersAfterTaxForFilersAndNonFilers() throws Exception {
        DrawRepository.copyBundledDraws(ctx);
        // Rs.40,000 draw 35: 80,000,000 / 30,000,000 / 500,000
        PrizeDraw draw = DrawRepository.loadDraw(ctx, 40000, 35, false);
        // Each row holds one place's gross prize, then its prize after 15% tax, then after 30%
        // tax; for example 80,000,000 × 0.85 = 68,000,000 and × 0.70 = 56,000,000.
        int[][] expected = {{80_000_000, 68_000_000, 56_000_000}, {30_000_000, 25_500_000, 21_000_000}, {500_000, 425_000, 350_000}};
        String[] labels = {"1st", "2nd", "3rd"};
        for (int place = 1; place <= 3; place++) {
            WinningDraw win = new WinningDraw(draw, place);
            assertEquals(labels[place - 1], win.getPlaceLabel());
            assertEquals(expected[place - 1][0], win.getGrossPrize());
            assertEquals(expected[place - 1][1], win.getPrizeAfter15PercentTax());
            assertEquals(expected[place - 1][2], win.getPrizeAfter30PercentTax());
        }
        // Any place past the third has no tier, so it gets the label N/A and a zero prize.
        WinningDraw none = new WinningDraw(draw, 4);
        assertEquals("N/A", none.getPlaceLabel());
        assertEquals(0, none.getPrizeAfter30PercentTax());
    }

    @Test
    public void claimabilityByDrawAgeAndIssueDate() throws Exception {
        Date draw = DateUtils.parseDate("15-08-2026", "dd-MM-yyyy");
        assertEquals("needs the issue date", 2, CodeUtils.checkDateStatus(null, draw));
        // For this draw date, an issue date as late as 23:59 on 15-06-2026 gives 1, and the next
        // day gives 3, so the boundary falls between the two.
        assertEquals(1, CodeUtils.checkDateStatus(DateUtils.parseDate("15-06-2026 23:59", "dd-MM-yyyy HH:mm"), draw));
        assertEquals(3, CodeUtils.checkDateStatus(DateUtils.parseDate("16-06-2026", "dd-MM-yyyy"), draw));

        // six years after the draw the prize expires, whatever the issue date
        Calendar old = Calendar.getInstance();
        // Taking six years off today and then adding one day puts the draw just inside the limit;
        // the later step back of two days puts it one day past.
        old.add(Calendar.YEAR, -6);
        old.add(Calendar.DAY_OF_MONTH, 1);
        PrizeDraw live = new PrizeDraw(0, 100, 1, "Karachi", old.getTime());
        assertEquals(2, CodeUtils.checkDateStatus(null, live.getDrawDate()));
        assertFalse(live.isExpired());
        old.add(Calendar.DAY_OF_MONTH, -2);
        PrizeDraw expired = new PrizeDraw(0, 100, 1, "Karachi", old.getTime());
        // Past the limit the code is 0 even with the epoch as the issue date, and the draw reports
        // itself as expired and not valid.
        assertEquals(0, CodeUtils.checkDateStatus(new Date(0), expired.getDrawDate()));
        assertTrue(expired.isExpired());
        assertFalse(expired.isValid());
    }

    @Test
    public void denominationsAndSixDigitBondNumbers() throws Exception {
        DrawRepository.copyBundledDraws(ctx);
        String[] categories = ctx.getResources().getStringArray(R.array.categories);
        assertEquals(8, categories.length);
        for (int i = 0; i < categories.length; i++) {
            int amount = CodeUtils.getAmountForIndex(i);
            // Each of the eight resource labels must equal "Rs." plus the amount CodeUtils maps to
            // that index, and the first draw listed for that amount must carry it as its category.
            assertEquals(categories[i], "Rs." + amount);
            assertEquals(amount, DrawRepository.loadDrawList(ctx, amount, true).get(0).getCategory());
        }

        // Only exactly six digits pass: a leading zero counts, while five digits, seven digits or
        // a letter fail.
        assertTrue(CodeUtils.isSixDigitCode("079904"));
        assertFalse(CodeUtils.isSixDigitCode("79904"));
        assertFalse(CodeUtils.isSixDigitCode("1234567"));
        assertFalse(CodeUtils.isSixDigitCode("07990a"));
        // Commas, spaces and letters split the input into digit runs; only the six-digit runs
        // survive, in order, so 1234567 and 12345 are dropped.
        assertEquals("[079904, 111111, 007352]",
                TextExtractor.extractSixDigitNumbers(ctx, "079904,1234567 111111x007352 12345", 750).toString());
    }
}
