/*
 * Inflates the payment-status layout and binds the empty-state container, progress overlay and
 * list into typed fields. Both inflate overloads end in bind, which runs five lookups in a fixed
 * order and throws with the first missing id. Two of those ids come from a dependency's R class.
 * The root is a RelativeLayout, and getRoot returns it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dratanor.pakbond.R;

public final class PaymentStatusBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout emptyList;
    @NonNull
    public final RelativeLayout progressBar;
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Receives all five looked-up views and keeps three: emptyList, progressBar and recyclerView.
     */
    private PaymentStatusBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout emptyList,
                               @NonNull ImageView image, @NonNull RelativeLayout progressBar,
                               @NonNull RecyclerView recyclerView, @NonNull TextView text) {
        this.rootView = rootView;
        this.emptyList = emptyList;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PaymentStatusBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the view is not attached and gets no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PaymentStatusBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater only uses the parent for layout params; the addView below does the
        // attaching, once.
        View root = inflater.inflate(R.layout.activity_payment_status, parent, false);
        if (attachToParent) {
            // attachToParent true requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PaymentStatusBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.emptyList;
            LinearLayout emptyList = (LinearLayout) rootView.findViewById(id);
            if (emptyList == null) {
                break missingId;
            }

            // This id belongs to a dependency's generated R class, so the layout must use that id
            // for the image.
            id = com.wooplr.spotlight.R.id.image;
            ImageView image = (ImageView) rootView.findViewById(id);
            if (image == null) {
                break missingId;
            }

            // The pb view is cast to RelativeLayout, so the progress indicator must be wrapped in
            // one for this cast to succeed.
            id = R.id.pb;
            RelativeLayout progressBar = (RelativeLayout) rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            // The text id also comes from the dependency's R class rather than the app's own.
            id = com.wooplr.spotlight.R.id.text;
            TextView text = (TextView) rootView.findViewById(id);
            if (text == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, or this cast throws.
            return new PaymentStatusBinding((RelativeLayout) rootView, emptyList, image, progressBar,
                    recyclerView, text);
        }
        // The failed id becomes a readable resource name, so the message points straight to the
        // missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
