package app.draws;

import android.content.Context;

import com.dratanor.pakbond.application.AppSettings;

import app.bonds.BondItem;
import app.payment.BondTicket;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextExtractor
{
    public static String extractTag(String source, String tag)
    {
        String content = "";
        Pattern pattern = Pattern.compile("<" + tag + ">[^\u0001]*?</" + tag + ">", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(source);

        if (matcher.find())
        {
            content = matcher.group();
            content = content.replaceAll("<" + tag + ">", "");
            content = content.replaceAll("</" + tag + ">", "");
        }

        return content;
    }

    public static ArrayList<BondItem> extractSixDigitNumbers(Context context, String text, int series)
    {
        ArrayList<BondItem> bondItems = new ArrayList<>();
        Pattern pattern = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(text);

        while (matcher.find())
        {
            String sixDigitNumber = matcher.group();
            bondItems.add(new BondItem(new BondTicket(AppSettings.getLockerName(context), Integer.valueOf(sixDigitNumber), series)));
        }

        return bondItems;
    }
}
