package app.draws;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Bond denominations by index and the six-digit bond number rules.
 */
public class CodeUtils {
    /**
     * Denominations in the order of the category lists: index 0 is Rs.100, index 7 is Rs.40000.
     */
    private static final int[] AMOUNTS = {100, 200, 750, 1500, 7500, 15000, 25000, 40000};

    /**
     * A run of exactly six digits, not part of a longer number (the same rule TextExtractor uses).
     */
    private static final Pattern SIX_DIGITS = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");

    /**
     * 0 for an index past the last denomination (LockerDetailsActivity asks for its total row too).
     */
    public static int getAmountForIndex(int index) {
        return index >= 0 && index < AMOUNTS.length ? AMOUNTS[index] : 0;
    }

    public static boolean isSixDigitCode(String text) {
        return text != null && text.matches("\\d{6}");
    }

    public static boolean containsSixDigitCode(String text) {
        return text != null && SIX_DIGITS.matcher(text).find();
    }

    /**
     * The first six-digit number in the text, or "" when there is none.
     */
    public static String extractSixDigitCode(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = SIX_DIGITS.matcher(text);
        return matcher.find() ? matcher.group() : "";
    }

    /**
     * 0: the prize has expired (six years after the draw), 1: claimable, 2: the issue date is
     * needed to decide, 3: the bond was issued after the valid issue date (two months before the
     * draw). The issue date counts by day, so a bond issued on the valid issue date is claimable.
     */
    public static int checkDateStatus(Date issueDate, Date drawDate) {
        Calendar expiry = Calendar.getInstance();
        expiry.setTime(drawDate);
        expiry.add(Calendar.YEAR, 6);
        if (new Date().after(expiry.getTime())) {
            return 0;
        }
        if (issueDate == null) {
            return 2;
        }
        Calendar dayAfterValidIssue = Calendar.getInstance();
        dayAfterValidIssue.setTime(drawDate);
        dayAfterValidIssue.add(Calendar.MONTH, -2);
        dayAfterValidIssue.add(Calendar.DAY_OF_MONTH, 1);
        return issueDate.before(dayAfterValidIssue.getTime()) ? 1 : 3;
    }
}
