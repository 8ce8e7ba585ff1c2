/*
 * Inflates the captcha layout and binds its text input and image view into typed fields. Both
 * inflate overloads end in bind, which checks the input first and then the image, throwing with
 * the first missing id. The root must be a LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratanor.pakbond.R;

public final class CaptchaBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText captcha;
    @NonNull
    public final ImageView image;

    private CaptchaBinding(@NonNull LinearLayout rootView, @NonNull EditText captcha,
                         @NonNull ImageView image) {
        this.rootView = rootView;
        this.captcha = captcha;
        this.image = image;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CaptchaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CaptchaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                       boolean attachToParent) {
        // The parent only supplies layout params during inflation; attaching, when asked, is done
        // once by addView below.
        View root = inflater.inflate(R.layout.activity_captcha, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CaptchaBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.captcha;
            EditText captcha = (EditText) rootView.findViewById(id);
            if (captcha == null) {
                break missingId;
            }

            // This id comes from a dependency's generated R class rather than the app's own, so
            // the layout must use that same id for the lookup to succeed.
            id = com.wooplr.spotlight.R.id.image;
            ImageView image = (ImageView) rootView.findViewById(id);
            if (image == null) {
                break missingId;
            }

            // The LinearLayout cast fails if the layout's root changes type.
            return new CaptchaBinding((LinearLayout) rootView, captcha, image);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
