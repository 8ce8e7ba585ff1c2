// Stand-in for Material Dialogs commons' folder and file choosers (com.afollestad.material-dialogs:commons
// 0.9.x needs the old com.android.support libraries): the part both share, a dialog that lists a
// folder of this device's storage and walks up and down it.
package com.afollestad.materialdialogs.folderselector;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract class ChooserDialog extends DialogFragment {

    File folder;
    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /** Whether a file (not a folder) is offered in the list. */
    abstract boolean offers(File file);

    /** A listed file was tapped. */
    abstract void onFileTapped(File file);

    abstract void configure(AlertDialog.Builder builder);

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Neither Builder in these stubs stores initialPath, so the list always opens at the
        // external storage root, whereas Material Dialogs' chooser builders offer initialPath to
        // start in another folder.
        String path = getArguments() != null ? getArguments().getString("initialPath") : null;
        folder = new File(path != null ? path : Environment.getExternalStorageDirectory().getAbsolutePath());
        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File entry = entries.get(position);
                if (entry.isDirectory()) {
                    folder = entry;
                    reload();
                } else {
                    onFileTapped(entry);
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(folder.getAbsolutePath());
        builder.setView(list);
        builder.setNegativeButton(android.R.string.cancel, null);
        configure(builder);
        AlertDialog dialog = builder.create();
        fill();
        return dialog;
    }

    void reload() {
        fill();
        if (getDialog() != null) getDialog().setTitle(folder.getAbsolutePath());
    }

    private void fill() {
        entries.clear();
        List<String> labels = new ArrayList<>();
        File parent = folder.getParentFile();
        if (parent != null && parent.canRead()) {
            entries.add(parent);
            labels.add(getArguments() != null && getArguments().getString("goUpLabel") != null
                    ? getArguments().getString("goUpLabel") : "...");
        }
        File[] children = folder.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory() || offers(child)) {
                    entries.add(child);
                    labels.add(child.getName());
                }
            }
        }
        adapter.clear();
        adapter.addAll(labels);
    }
}
