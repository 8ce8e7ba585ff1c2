// Stand-in for Material Dialogs commons' FileChooserDialog (0.9.x needs the old com.android.support
// libraries): lists the device's folders and the files with the given extensions, and hands the
// tapped file to the host activity, which implements FileCallback.
package com.afollestad.materialdialogs.folderselector;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.Locale;

public class FileChooserDialog extends ChooserDialog {

    public interface FileCallback {
        void onFileSelection(@NonNull FileChooserDialog dialog, @NonNull File file);

        void onFileChooserDismissed(@NonNull FileChooserDialog dialog);
    }

    @Override
    boolean offers(File file) {
        String[] extensions = requireArguments().getStringArray("extensions");
        if (extensions == null) return true;
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (name.endsWith(extension.toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }

    @Override
    void onFileTapped(File file) {
        ((FileCallback) requireActivity()).onFileSelection(this, file);
        dismiss();
    }

    /**
     * Adds no button here, unlike Material Dialogs, whose file chooser also shows a cancel button.
     */
    @Override
    void configure(AlertDialog.Builder builder) {
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof FileCallback) ((FileCallback) getActivity()).onFileChooserDismissed(this);
    }

    public static class Builder {
        private final Context context;
        private final Bundle args = new Bundle();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder goUpLabel(String label) {
            args.putString("goUpLabel", label);
            return this;
        }

        public Builder extensionsFilter(String... extensions) {
            args.putStringArray("extensions", extensions);
            return this;
        }

        public FileChooserDialog show() {
            FileChooserDialog dialog = new FileChooserDialog();
            dialog.setArguments(args);
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "[MD_FILE_SELECTOR]");
            return dialog;
        }
    }
}
