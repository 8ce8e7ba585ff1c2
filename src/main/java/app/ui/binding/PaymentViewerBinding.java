/*
 * Inflates the payment-viewer layout and binds its payment detail and status views into typed
 * fields. Both inflate overloads end in bind, which runs twelve lookups in a fixed order and
 * builds the binding only when all succeed; otherwise it throws with the first missing id. The
 * root is a ScrollView, and getRoot returns it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratanor.pakbond.R;

public final class PaymentViewerBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView accountNumber;
    @NonNull
    public final TextView amount;
    @NonNull
    public final TextView comments;
    @NonNull
    public final TextView id;
    @NonNull
    public final TextView method;
    @NonNull
    public final ImageView statusImage;
    @NonNull
    public final TextView statusSubTitle;
    @NonNull
    public final TextView statusTitle;
    @NonNull
    public final TextView time;

    /**
     * Parameters mirror bind's lookup order; the constructor stores nine of the twelve views.
     */
    private PaymentViewerBinding(@NonNull ScrollView rootView, @NonNull TextView accountNumber,
                               @NonNull TextView amount, @NonNull ImageView close,
                               @NonNull TextView comments, @NonNull LinearLayout content,
                               @NonNull View divider2, @NonNull TextView id, @NonNull TextView method,
                               @NonNull ImageView statusImage, @NonNull TextView statusSubTitle,
                               @NonNull TextView statusTitle, @NonNull TextView time) {
        this.rootView = rootView;
        this.accountNumber = accountNumber;
        this.amount = amount;
        this.comments = comments;
        // The id field holds the TextView bound from R.id.id, which bind names id_ because its own
        // local id holds resource ids.
        this.id = id;
        this.method = method;
        this.statusImage = statusImage;
        this.statusSubTitle = statusSubTitle;
        this.statusTitle = statusTitle;
        this.time = time;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static PaymentViewerBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the view is neither attached nor given container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PaymentViewerBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes layout params during inflation; the view is attached at most
        // once, below.
        View root = inflater.inflate(R.layout.activity_payment_viewer, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true cannot be attached.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PaymentViewerBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.account_number;
            TextView accountNumber = (TextView) rootView.findViewById(id);
            if (accountNumber == null) {
                break missingId;
            }

            id = R.id.amount;
            TextView amount = (TextView) rootView.findViewById(id);
            if (amount == null) {
                break missingId;
            }

            id = R.id.close;
            ImageView close = (ImageView) rootView.findViewById(id);
            if (close == null) {
                break missingId;
            }

            id = R.id.comments;
            TextView comments = (TextView) rootView.findViewById(id);
            if (comments == null) {
                break missingId;
            }

            id = R.id.content;
            LinearLayout content = (LinearLayout) rootView.findViewById(id);
            if (content == null) {
                break missingId;
            }

            id = R.id.divider2;
            // divider2 is fetched as a plain View, so any widget type with this id passes; only
            // its presence is checked.
            View divider2 = rootView.findViewById(id);
            if (divider2 == null) {
                break missingId;
            }

            id = R.id.id;
            // The local int id already holds resource ids, so the found view is named id_ to avoid
            // a clash.
            TextView id_ = (TextView) rootView.findViewById(id);
            if (id_ == null) {
                break missingId;
            }

            id = R.id.method;
            TextView method = (TextView) rootView.findViewById(id);
            if (method == null) {
                break missingId;
            }

            id = R.id.status_image;
            ImageView statusImage = (ImageView) rootView.findViewById(id);
            if (statusImage == null) {
                break missingId;
            }

            id = R.id.status_sub_title;
            TextView statusSubTitle = (TextView) rootView.findViewById(id);
            if (statusSubTitle == null) {
                break missingId;
            }

            id = R.id.status_title;
            TextView statusTitle = (TextView) rootView.findViewById(id);
            if (statusTitle == null) {
                break missingId;
            }

            // The time id comes from a dependency's generated R class, not the app's own.
            id = com.wooplr.spotlight.R.id.time;
            TextView time = (TextView) rootView.findViewById(id);
            if (time == null) {
                break missingId;
            }

            // Casting to ScrollView throws if the layout's root is any other type.
            return new PaymentViewerBinding((ScrollView) rootView, accountNumber, amount, close,
                    comments, content, divider2, id_, method, statusImage, statusSubTitle, statusTitle,
                    time);
        }
        // getResourceName turns the failed id into its readable resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
