/*
 * Inflates the call-notification settings layout and binds its switch and test button into typed
 * fields. Both inflate overloads end in bind, which looks up the switch first and then the button.
 * The binding is built only when both exist; otherwise it throws naming the first missing id. The
 * root must be a LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dratanor.pakbond.R;

public final class CallNotificationBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SwitchMaterial callSettingsSwitch;
    @NonNull
    public final Button testButton;

    private CallNotificationBinding(@NonNull LinearLayout rootView,
                                    @NonNull SwitchMaterial callSettingsSwitch,
                                    @NonNull Button testButton) {
        this.rootView = rootView;
        this.callSettingsSwitch = callSettingsSwitch;
        this.testButton = testButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CallNotificationBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the view is neither given container layout params nor attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CallNotificationBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here; the manual addView below does the attaching, so a
        // parent passed with attachToParent false only shapes layout params.
        View root = inflater.inflate(R.layout.activity_call_notification, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true cannot be attached.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CallNotificationBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.callSettings;
            SwitchMaterial callSettingsSwitch = (SwitchMaterial) rootView.findViewById(id);
            if (callSettingsSwitch == null) {
                break missingId;
            }

            id = R.id.test;
            Button testButton = (Button) rootView.findViewById(id);
            if (testButton == null) {
                break missingId;
            }

            // Casting to LinearLayout throws if the layout's root is any other view type.
            return new CallNotificationBinding((LinearLayout) rootView, callSettingsSwitch,
                    testButton);
        }
        // If both views are missing, the message names the switch, because it is checked first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
