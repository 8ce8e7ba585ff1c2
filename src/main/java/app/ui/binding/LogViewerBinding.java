/*
 * Inflates and binds the log viewer layout, whose LinearLayout root holds one EditText with id
 * log. bind either returns a binding with that EditText set or throws a NullPointerException
 * naming the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dratanor.pakbond.R;

public final class LogViewerBinding {
  private final LinearLayout rootView;

  public final EditText log;

  private LogViewerBinding(LinearLayout rootView, EditText log) {
    this.rootView = rootView;
    this.log = log;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static LogViewerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LogViewerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_log_viewer, parent, false);
    // With attachToParent true, the root is added as the parent's last child. The single-argument
    // inflate passes false and a null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LogViewerBinding bind(View rootView) {
    int id;
    missingId: {
      EditText log = (EditText) rootView.findViewById(R.id.log);
      if (log == null) {
        id = R.id.log;
        break missingId;
      }

      return new LogViewerBinding((LinearLayout) rootView, log);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
