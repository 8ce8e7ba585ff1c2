/*
 * Binds the activity_sms_alerts layout: a RelativeLayout with content and header containers,
 * start, end, phone and status labels, an OK button, a progress layout and a result card. inflate
 * creates the tree and hands its root to bind, which looks up nine IDs in a fixed order and throws
 * a NullPointerException naming the first absent one. Six of those views become public fields.
 * content, header and resultPanel must also exist, but they are not kept.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.dratanor.pakbond.R;

public final class SmsAlertsBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Filled from the view with the spotlight library's R.id.end, not an app ID.
   */
  @NonNull
  public final TextView endText;

  /**
   * Filled from the view with ID ok.
   */
  @NonNull
  public final Button okButton;

  /**
   * Filled from the view with ID pb.
   */
  @NonNull
  public final RelativeLayout progressLayout;

  /**
   * Filled from the view with ID phone.
   */
  @NonNull
  public final TextView phoneText;

  @NonNull
  public final TextView startText;

  @NonNull
  public final TextView statusText;

  private SmsAlertsBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout content,
      @NonNull TextView endText, @NonNull LinearLayout header,
      @NonNull Button okButton, @NonNull RelativeLayout pb,
      @NonNull TextView phoneText, @NonNull CardView resultPanel,
      @NonNull TextView startText, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.endText = endText;
    this.okButton = okButton;
    this.progressLayout = pb;
    this.phoneText = phoneText;
    this.startText = startText;
    this.statusText = statusText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmsAlertsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmsAlertsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. The view is attached below, and only if asked.
    View root = inflater.inflate(R.layout.activity_sms_alerts, parent, false);
    // attachToParent true requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmsAlertsBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first one missing is reported by name.
    int id;
    missingId: {
      id = R.id.content;
      LinearLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      // The only lookup here that uses com.wooplr.spotlight.R. The start label, by contrast, uses
      // the app's R.id.start.
      id = com.wooplr.spotlight.R.id.end;
      TextView endText = rootView.findViewById(id);
      if (endText == null) {
        break missingId;
      }

      id = R.id.header;
      // header is looked up as a LinearLayout, so a view of another type under this ID throws a
      // ClassCastException.
      LinearLayout header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.ok;
      Button okButton = rootView.findViewById(id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.pb;
      RelativeLayout pb = rootView.findViewById(id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phoneText = rootView.findViewById(id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.result_panel;
      CardView resultPanel = rootView.findViewById(id);
      if (resultPanel == null) {
        break missingId;
      }

      id = R.id.start;
      TextView startText = rootView.findViewById(id);
      if (startText == null) {
        break missingId;
      }

      id = R.id.status;
      TextView statusText = rootView.findViewById(id);
      if (statusText == null) {
        break missingId;
      }

      // The cast throws a ClassCastException unless the root is a RelativeLayout.
      return new SmsAlertsBinding((RelativeLayout) rootView, content, endText, header, okButton,
          pb, phoneText, resultPanel, startText, statusText);
    }
    // For example, a layout without status passes the eight earlier checks and stops at
    // R.id.status, which the message then names.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
