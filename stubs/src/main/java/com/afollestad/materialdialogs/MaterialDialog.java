// Stand-in for Material Dialogs 0.9.x (com.afollestad.material-dialogs:core), whose served builds need
// the old com.android.support libraries: the builder members this app calls, shown as an AppCompat
// AlertDialog with title, content, an input field or a multi-choice list, and two buttons.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class MaterialDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public interface ListCallbackMultiChoice {
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    private final Builder builder;
    private final List<Integer> selected = new ArrayList<>();
    private AlertDialog dialog;
    private EditText input;
    private ListView list;

    MaterialDialog(Builder builder) {
        this.builder = builder;
        if (builder.selectedIndices != null) selected.addAll(Arrays.asList(builder.selectedIndices));
    }

    public Object getTag() {
        return builder.tag;
    }

    public Integer[] getSelectedIndices() {
        if (builder.multiChoiceCallback == null) return null;
        List<Integer> sorted = new ArrayList<>(selected);
        java.util.Collections.sort(sorted);
        return sorted.toArray(new Integer[0]);
    }

    private CharSequence[] selectedItems(List<Integer> which) {
        CharSequence[] text = new CharSequence[which.size()];
        for (int i = 0; i < text.length; i++) text[i] = builder.items.get(which.get(i));
        return text;
    }

    private void show() {
        Context context = builder.context;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, 0);
        if (builder.title != null) {
            TextView title = text(context, builder.title, builder.titleColor);
            title.setTextSize(20);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setPadding(0, 0, 0, pad / 2);
            layout.addView(title);
        }
        if (builder.content != null) layout.addView(text(context, builder.content, builder.contentColor));
        if (builder.inputCallback != null) {
            input = new EditText(context);
            if (builder.inputType != -1) input.setInputType(builder.inputType);
            input.setHint(builder.inputHint);
            if (builder.inputPrefill != null) input.setText(builder.inputPrefill);
            if (builder.inputMaxLength > 0) {
                input.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(builder.inputMaxLength)});
            }
            layout.addView(input);
        }
        if (builder.items != null) {
            list = new ListView(context);
            list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            list.setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_multiple_choice, builder.items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    if (builder.itemsColor != 0) view.setTextColor(builder.itemsColor);
                    return view;
                }
            });
            for (int index : selected) list.setItemChecked(index, true);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onItemToggled(position);
                }
            });
            layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // an input dialog always has its submit button, as the library's
        if (builder.inputCallback != null && builder.positiveText == null) builder.positiveText = context.getText(android.R.string.ok);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setView(layout);
        alert.setCancelable(builder.cancelable);
        if (builder.positiveText != null) alert.setPositiveButton(builder.positiveText, null);
        if (builder.negativeText != null) alert.setNegativeButton(builder.negativeText, null);
        dialog = alert.create();
        if (builder.backgroundColor != 0 && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
        }
        dialog.show();

        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positive != null) {
            if (builder.positiveColor != 0) positive.setTextColor(builder.positiveColor);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPositive();
                }
            });
        }
        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negative != null) {
            if (builder.negativeColor != 0) negative.setTextColor(builder.negativeColor);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.onNegative != null) builder.onNegative.onClick(MaterialDialog.this, DialogAction.NEGATIVE);
                    dialog.dismiss();
                }
            });
        }
    }

    private TextView text(Context context, CharSequence value, int color) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(16);
        if (color != 0) view.setTextColor(color);
        return view;
    }

    private void onItemToggled(int position) {
        List<Integer> next = new ArrayList<>(selected);
        if (next.contains(position)) next.remove(Integer.valueOf(position));
        else next.add(position);
        java.util.Collections.sort(next);
        if (builder.alwaysCallMultiChoiceCallback
                && !builder.multiChoiceCallback.onSelection(this, next.toArray(new Integer[0]), selectedItems(next))) {
            // the callback refused the change: the row keeps its old state
            list.setItemChecked(position, selected.contains(position));
            return;
        }
        selected.clear();
        selected.addAll(next);
    }

    private void onPositive() {
        // In Material Dialogs, inputRange shows a length counter and disables the positive button
        // while the text is out of range; this stub instead cuts input at the maximum with a
        // LengthFilter and, when the positive button is pressed with too short a text, sets an
        // error and keeps the dialog open.
        if (input != null && builder.inputMinLength > 0 && input.getText().length() < builder.inputMinLength) {
            input.setError("At least " + builder.inputMinLength + " characters");
            return;
        }
        if (builder.multiChoiceCallback != null && !builder.alwaysCallMultiChoiceCallback) {
            List<Integer> which = new ArrayList<>(selected);
            java.util.Collections.sort(which);
            if (!builder.multiChoiceCallback.onSelection(this, which.toArray(new Integer[0]), selectedItems(which))) return;
        }
        if (builder.onPositive != null) builder.onPositive.onClick(this, DialogAction.POSITIVE);
        if (input != null) builder.inputCallback.onInput(this, input.getText());
        dialog.dismiss();
    }

    public static class Builder {
        final Context context;
        CharSequence title;
        CharSequence content;
        CharSequence positiveText;
        CharSequence negativeText;
        int titleColor;
        int contentColor;
        int positiveColor;
        int negativeColor;
        int itemsColor;
        int backgroundColor;
        boolean cancelable = true;
        SingleButtonCallback onPositive;
        SingleButtonCallback onNegative;
        Object tag;
        int inputType = -1;
        int inputMinLength;
        int inputMaxLength;
        CharSequence inputHint;
        CharSequence inputPrefill;
        InputCallback inputCallback;
        List<CharSequence> items;
        Integer[] selectedIndices;
        ListCallbackMultiChoice multiChoiceCallback;
        boolean alwaysCallMultiChoiceCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder contentColor(int color) {
            this.contentColor = color;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder itemsColor(int color) {
            this.itemsColor = color;
            return this;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder inputType(int type) {
            this.inputType = type;
            return this;
        }

        public Builder inputRange(int minLength, int maxLength) {
            this.inputMinLength = minLength;
            this.inputMaxLength = maxLength;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputCallback = callback;
            return this;
        }

        public Builder items(Collection<?> collection) {
            items = new ArrayList<>();
            for (Object item : collection) items.add(item == null ? "" : item.toString());
            return this;
        }

        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            this.selectedIndices = selectedIndices;
            this.multiChoiceCallback = callback;
            return this;
        }

        public Builder alwaysCallMultiChoiceCallback() {
            this.alwaysCallMultiChoiceCallback = true;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
