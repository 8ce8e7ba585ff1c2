/*
 * Shows modal dialogs, anchored tooltips and snackbars. Every public method first calls
 * AppUtils.isActivityAlive and does nothing unless the context is an Activity that is not
 * finishing. The AlertDialog methods either delegate to showCustomDialog or showTwoButtonDialog or
 * build their own dialog. SimpleDialogs does the same with the MaterialDialogs library. All
 * dialogs are non-cancelable, so they close only through a button. The two tooltip methods fall
 * back to showMessage if building or showing the tooltip throws.
 */
package app.draws;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

import com.dratanor.pakbond.application.ApplicationLoader;

import app.payment.BondColors;

public class DialogHelper {
    /**
     * Uses the fixed app title and a single OK button with no listener, so the button only
     * dismisses.
     */
    public static void showMessage(Context context, String message) {
        if (AppUtils.isActivityAlive(context)) {
            showCustomDialog(context, "Pakbond", message, "OK", null);
        }
    }

    /**
     * message is a string resource id: the TextView resolves it, and LinkMovementMethod makes any
     * links in that text tappable. Padding is in pixels and the text size in sp, and the view
     * takes the place of the standard message area.
     */
    public static void showRichDialog(Context context,
                                      String title,
                                      int message,
                                      String positiveButton,
                                      String negativeButton,
                                      DialogInterface.OnClickListener positiveMethod,
                                      DialogInterface.OnClickListener negativeMethod) {
        if (AppUtils.isActivityAlive(context)) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setPositiveButton(positiveButton, positiveMethod);
            builder.setNegativeButton(negativeButton, negativeMethod);
            builder.setCancelable(false);

            TextView textView = new TextView(context);
            textView.setPadding(10, 10, 10, 15);
            textView.setTextSize(18);
            textView.setText(message);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            builder.setView(textView);

            builder.create().show();
        }
    }

    /**
     * Same as showMessage, but with the caller's title.
     */
    public static void showInfoDialog(Context context, String title, String message) {
        if (AppUtils.isActivityAlive(context)) {
            showCustomDialog(context, title, message, "OK", null);
        }
    }

    /**
     * The No button gets no listener and only dismisses.
     */
    public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener positiveMethod) {
        if (AppUtils.isActivityAlive(context)) {
            showYesNoDialog(context, title, message, positiveMethod, null);
        }
    }

    public static void showYesNoDialog(Context context, String title, String message, DialogInterface.OnClickListener positiveMethod, DialogInterface.OnClickListener negativeMethod) {
        if (AppUtils.isActivityAlive(context)) {
            showTwoButtonDialog(context, title, message, "Yes", "No", positiveMethod, negativeMethod);
        }
    }

    /**
     * Buttons carry no listeners, so pressing either only closes the dialog and the caller cannot
     * tell which was pressed; the negative button is added only when its label is non-null.
     */
    public static void showCustomDialog(Context context, String title, String message, String positiveButton, String negativeButton) {
        if (AppUtils.isActivityAlive(context)) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(positiveButton, null);
            if (negativeButton != null) {
                builder.setNegativeButton(negativeButton, null);
            }
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    /**
     * Each listener runs when its button is pressed, after which AlertDialog dismisses itself; a
     * null listener leaves that button as a plain dismiss.
     */
    public static void showTwoButtonDialog(Context context,
                                           String title,
                                           String message,
                                           String positiveButton,
                                           String negativeButton,
                                           DialogInterface.OnClickListener positiveMethod,
                                           DialogInterface.OnClickListener negativeMethod) {
        if (AppUtils.isActivityAlive(context)) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(positiveButton, positiveMethod);
            builder.setNegativeButton(negativeButton, negativeMethod);
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    /**
     * Like showMessage, but with a title and a callback run when OK is pressed.
     */
    public static void showOkDialog(Context context, String title, String message, DialogInterface.OnClickListener ok) {
        if (AppUtils.isActivityAlive(context)) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("OK", ok);
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    /**
     * bondColorRes is turned into a BondColors, and its main color is passed to both
     * backgroundColor and arrowColor.
     */
    public static void showTopSnackbar(Context context, int bondColorRes, View view, String text) {
        // The tooltip is built from the application context rather than the given one and anchored
        // to view. Any exception while building or showing falls back to a plain dialog with the
        // same text.
        if (AppUtils.isActivityAlive(context)) {
            try {
                BondColors bondColors = new BondColors(bondColorRes);
                io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip.Builder snackbar = new io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip.Builder(ApplicationLoader.applicationContext);
                snackbar.textColor(Color.WHITE);
                snackbar.backgroundColor(bondColors.getMainColor());
                snackbar.arrowColor(bondColors.getMainColor());
                snackbar.animated(true);
                snackbar.transparentOverlay(false);
                snackbar.anchorView(view);
                snackbar.text(text);
                snackbar.gravity(Gravity.TOP);
                snackbar.build().show();
            } catch (Exception ex) {
                showMessage(context, text);
            }
        }
    }

    /**
     * textColor and color are passed through as given, and color goes to both backgroundColor and
     * arrowColor as in showTopSnackbar.
     */
    public static void showBottomSnackbar(Context context, View view, String text, int textColor, int color) {
        // Placed below the anchor with the arrow hidden; a failure falls back to showMessage just
        // as in showTopSnackbar.
        if (AppUtils.isActivityAlive(context)) {
            try {
                io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip.Builder snackbar = new io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip.Builder(ApplicationLoader.applicationContext);
                snackbar.textColor(textColor);
                snackbar.backgroundColor(color);
                snackbar.arrowColor(color);
                snackbar.anchorView(view);
                snackbar.text(text);
                snackbar.arrowDirection(1);
                snackbar.gravity(Gravity.BOTTOM);
                snackbar.transparentOverlay(false);
                snackbar.animated(true);
                snackbar.showArrow(false);
                snackbar.build().show();
            } catch (Exception ex) {
                showMessage(context, text);
            }
        }
    }

    /**
     * Focuses the rejected field and shows the reason in a snackbar under it, in textColor on
     * backgroundColor.
     */
    public static void showInputError(Context context, View input, String message, int textColor, int backgroundColor) {
        if (AppUtils.isActivityAlive(context)) {
            // Focus moves to the field before the snackbar appears, so the user can correct it at
            // once. Snackbar.make walks up from input to find a parent to attach to and throws if
            // it finds none; that exception is not caught here.
            input.requestFocus();
            Snackbar snackbar = Snackbar.make(input, message, Snackbar.LENGTH_LONG);
            snackbar.setTextColor(textColor);
            snackbar.setBackgroundTint(backgroundColor);
            snackbar.show();
        }
    }

    /**
     * The same kinds of dialog built with the MaterialDialogs library; each is non-cancelable and
     * guarded by isActivityAlive like the outer methods.
     */
    public static class SimpleDialogs {
        public static void showPlainDialog(final Context context, String title, String message) {
            if (AppUtils.isActivityAlive(context)) {
                com.afollestad.materialdialogs.MaterialDialog.Builder dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(context);
                dialog.title(title);
                dialog.content(message);
                dialog.positiveText("OK");
                dialog.cancelable(false);
                dialog.show();
            }
        }

        /**
         * method runs when OK is pressed.
         */
        public static void showDialogWithCallback(final Context context, String title, String message, com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback method) {
            if (AppUtils.isActivityAlive(context)) {
                com.afollestad.materialdialogs.MaterialDialog.Builder dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(context);
                dialog.title(title);
                dialog.content(message);
                dialog.positiveText("OK");
                dialog.onPositive(method);
                dialog.cancelable(false);
                dialog.show();
            }
        }

        /**
         * param is stored as the dialog's tag. The callbacks receive the dialog and can read param
         * back from that tag; nothing else here uses it.
         */
        public static void showChoiceDialog(final Context context, String title, String message, com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback yesMethod, com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback noMethod, Object param) {
            if (AppUtils.isActivityAlive(context)) {
                com.afollestad.materialdialogs.MaterialDialog.Builder dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(context);
                dialog.title(title);
                dialog.content(message);
                dialog.positiveText("Yes");
                dialog.negativeText("No");
                dialog.cancelable(false);
                dialog.onPositive(yesMethod);
                dialog.onNegative(noMethod);
                dialog.tag(param);
                dialog.show();
            }
        }
    }
}
