// Stand-in for Material Dialogs commons' FolderChooserDialog (0.9.x needs the old com.android.support
// libraries): lists the device's folders, can make a new one, and hands the chosen folder to the
// host activity, which implements FolderCallback.
package com.afollestad.materialdialogs.folderselector;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

public class FolderChooserDialog extends ChooserDialog {

    public interface FolderCallback {
        void onFolderSelection(@NonNull FolderChooserDialog dialog, @NonNull File folder);

        void onFolderChooserDismissed(@NonNull FolderChooserDialog dialog);
    }

    @Override
    boolean offers(File file) {
        return false;
    }

    @Override
    void onFileTapped(File file) {
    }

    /**
     * Gives no cancel button, unlike Material Dialogs' folder chooser, which shows one beside the
     * choose button.
     */
    @Override
    void configure(AlertDialog.Builder builder) {
        Bundle args = requireArguments();
        builder.setPositiveButton(args.getInt("chooseButton", android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((FolderCallback) requireActivity()).onFolderSelection(FolderChooserDialog.this, folder);
            }
        });
        if (args.getBoolean("allowNewFolder")) {
            // set after the dialog is shown, so that the button does not close the chooser
            builder.setNeutralButton(args.getInt("newFolderButton"), null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null && dialog.getButton(DialogInterface.BUTTON_NEUTRAL) != null) {
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(v -> askNewFolder());
        }
    }

    private void askNewFolder() {
        final EditText name = new EditText(requireContext());
        new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getInt("newFolderButton"))
                .setView(name)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    File created = new File(folder, name.getText().toString().trim());
                    if (created.getName().length() > 0 && (created.isDirectory() || created.mkdirs())) {
                        folder = created;
                    }
                    reload();
                })
                .show();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof FolderCallback) ((FolderCallback) getActivity()).onFolderChooserDismissed(this);
    }

    public static class Builder {
        private final Context context;
        private final Bundle args = new Bundle();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder chooseButton(int text) {
            args.putInt("chooseButton", text);
            return this;
        }

        public Builder goUpLabel(String label) {
            args.putString("goUpLabel", label);
            return this;
        }

        public Builder allowNewFolder(boolean allow, int buttonText) {
            args.putBoolean("allowNewFolder", allow);
            args.putInt("newFolderButton", buttonText);
            return this;
        }

        public FolderChooserDialog show() {
            FolderChooserDialog dialog = new FolderChooserDialog();
            dialog.setArguments(args);
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "[MD_FOLDER_SELECTOR]");
            return dialog;
        }
    }
}
