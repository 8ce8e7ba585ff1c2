/*
 * Gathers report pieces through setters, then build loads an HTML template from the assets and
 * fills its placeholder tags with generated table markup and the stored values. Every field starts
 * as an empty string or empty list, so build works even if no setter is called. Lists are kept by
 * reference, so changes made to them after setting show up in the next build. Any failure, such as
 * a missing asset or a null value, is returned as an error string instead of being thrown.
 */
package app.payment;

import android.content.Context;

import app.draws.IoUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class HtmlReportBuilder {
  private ArrayList<String> headers;
  private ArrayList<String> leftColumn;
  private ArrayList<ArrayList<String>> rows;
  private ArrayList<String> rightColumn;
  private String callNumber;
  private String email;
  private String footerLabel;
  private String footerLink;
  private String footerLinkName;
  private String heading;
  private String title;
  private String website;
  private Context context;

  public HtmlReportBuilder(Context context) {
    title = "";
    heading = "";
    leftColumn = new ArrayList<>();
    rightColumn = new ArrayList<>();
    headers = new ArrayList<>();
    rows = new ArrayList<>();
    footerLabel = "";
    footerLinkName = "";
    footerLink = "";
    callNumber = "";
    email = "";
    website = "";
    this.context = context;
  }

  public String build() {
    try {
      // The template is read fresh from the assets on every build call.
      String template = IoUtils.readStream(context.getAssets().open("html/template1.txt"), "UTF-8");
      String infoLeftRight = "";
      int size1 = leftColumn.size();
      int size2 = rightColumn.size();
      // Left and right entries are paired by index up to the longer list, and the shorter side is
      // padded with empty cells. For example, three left entries and one right entry give three
      // rows, and the last two have an empty right cell.
      int r_ = (size1 > size2) ? size1 : size2;

      for (int i = 0; i < r_; i++) {
        if (i < size1) {
          infoLeftRight += "<tr><td nowrap>" + leftColumn.get(i) + "</td>";
        } else {
          infoLeftRight += "<tr><td nowrap></td>";
        }
        if (i < size2) {
          infoLeftRight += "<td nowrap style=\"text-align:right\">" + rightColumn.get(i) + "</td>\n";
        } else {
          infoLeftRight += "<td nowrap style=\"text-align:right\"></td>\n";
        }
      }

      String columns_ = "";
      for (String header : headers) {
        // Each header becomes one styled cell, in list order.
        columns_ += "<td nowrap bgcolor=\"#FFFFCE\"><b><font color=\"#DC883D\">" + header + "</font></b></td>\n";
      }

      // Rows alternate between two background colours.
      String rows_ = "";
      int o = 0;
      String color_ = "\"#FFF7F2\"";

      for (ArrayList<String> row : rows) {
        rows_ += "<tr>\n";
        for (String cell : row) {
          rows_ += "<td bgcolor=" + color_ + ">" + cell + "</td>\n";
        }
        rows_ += "</tr>\n";

        // The colour for the next row is chosen before o flips. Row 0 uses #FFF7F2; then o is 0,
        // so the next colour is #FFF7FF and o becomes 1. Row 1 then uses #FFF7FF, and row 2 goes
        // back to #FFF7F2.
        color_ = (o != 0) ? "\"#FFF7F2\"" : "\"#FFF7FF\"";
        o ^= 1;
      }

      // Placeholder names must match the template spelling exactly. The values are quoted, so a
      // "$" or "\" in them is taken literally. Only email and
      // website replace every occurrence; the rest replace the first only.
      String report_ = template
              .replaceFirst("<title/>", Matcher.quoteReplacement(title))
              .replaceFirst("<MainHeading/>", Matcher.quoteReplacement(heading))
              .replaceFirst("<infoLeftRigh/>", Matcher.quoteReplacement(infoLeftRight))
              .replaceFirst("<coloumns/>", Matcher.quoteReplacement(columns_))
              .replaceFirst("<rows/>", Matcher.quoteReplacement(rows_))
              .replaceFirst("<footerLabel/>", Matcher.quoteReplacement(footerLabel))
              .replaceFirst("<footerLinkName/>", Matcher.quoteReplacement(footerLinkName))
              .replaceFirst("<footerLink/>", Matcher.quoteReplacement(footerLink))
              .replaceFirst("<call/>", Matcher.quoteReplacement(callNumber))
              .replaceAll("<email/>", Matcher.quoteReplacement(email))
              .replaceAll("<website/>", Matcher.quoteReplacement(website));

      // Tag names are used as regex patterns but contain no special characters, so they match
      // literally. A tag missing from the template leaves the text unchanged, with no error.
      return report_;
    } catch (Exception e) {
      // getMessage may be null, which gives "...: null". Callers get this text in place of the
      // HTML and cannot tell the two apart by type.
      return "ERROR (HTMLReportBuilder.build): " + e.getMessage();
    }
  }

  /**
   * None of the setters check for null. A null string or list makes build throw inside its try, so
   * build returns the error string.
   */
  public void setCallNumber(String callNumber) {
    this.callNumber = callNumber;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setFooterLabel(String footerLabel) {
    this.footerLabel = footerLabel;
  }

  public void setFooterLink(String footerLink) {
    this.footerLink = footerLink;
  }

  public void setFooterLinkName(String footerLinkName) {
    this.footerLinkName = footerLinkName;
  }

  /**
   * Stored by reference; the same rule applies to setRightColumn and setRows.
   */
  public void setLeftColumn(ArrayList<String> strings) {
    leftColumn = strings;
  }

  public void setRightColumn(ArrayList<String> strings) {
    rightColumn = strings;
  }

  public void setHeading(String heading) {
    this.heading = heading;
  }

  public void setRows(ArrayList<ArrayList<String>> rows) {
    this.rows = rows;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setWebsite(String website) {
    this.website = website;
  }
}
