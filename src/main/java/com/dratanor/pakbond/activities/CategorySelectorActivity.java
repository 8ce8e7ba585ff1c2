/*
 * Lets the user pick a bond amount from a radio group whose buttons carry the amount as a string
 * tag, and returns it as the "category" extra. The "COMING_FROM_KEY" extra picks the mode. Scanner
 * mode, also used when the extra is absent, returns any pick at once. Call-notification mode
 * labels each button with its saved bond count, disables the 40000 button, accepts only categories
 * with saved bonds, and adds the latest draw number as "draw". A checked button ends the screen
 * unless its category has no saved bonds.
 */
package com.dratanor.pakbond.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.database.DbHelper;
import app.draws.DialogHelper;
import app.draws.DrawRepository;
import app.ui.binding.CategorySelectorBinding;

public class CategorySelectorActivity extends AppCompatActivity {

    private String comingFrom;

    private CategorySelectorBinding binding;

    /*
    * following method is called when
    * [comingFrom] is "COMING_FROM_CALL_NOTIFICATION".
    * It labels each category with its saved bond count and
    * returns the chosen category with its latest draw number.
    * */
    private void populateCategories() {

        // getCategoryCounts maps each amount to its saved bond count; an amount missing from the
        // map reads as 0 through SparseIntArray.get.
        DbHelper dbHelper = DbHelper.getInstance2(this);
        SparseIntArray amountCountArray = dbHelper.getCategoryCounts();
        for (int i=0; i<amountCountArray.size(); i++) {

            int amount = amountCountArray.keyAt(i);
            int bondCount = amountCountArray.get(amount);

            // Finds the button whose tag equals the amount; e.g. amount 750 with 3 bonds sets the
            // button tagged "750" to "Rs.750 - (Saved bonds: 3)". Buttons without a tag are
            // skipped, and break stops after the first match.
            for (int j=0; j<binding.radioGroup.getChildCount(); j++) {

                View childView = binding.radioGroup.getChildAt(j);
                if (childView.getTag()!=null) {

                    if (childView instanceof RadioButton && childView.getTag().equals(String.valueOf(amount))) {

                        String buttonText = "Rs."+amount+" - ("+"Saved bonds: "+bondCount+")";
                        ((RadioButton)childView).setText(buttonText);

                        break;
                    }

                }

            }

        }

        binding.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId!=-1) {

                    // Each checkable button must have a numeric tag, or parseInt throws here.
                    int amount = Integer.parseInt(findViewById(checkedId).getTag().toString());

                    // A category with a count of 0 shows a dialog instead of returning. clearCheck
                    // calls this listener again with -1, which the guard above ignores.
                    if (amountCountArray.get(amount)>0) {

                        int drawNumber = DrawRepository.latestDrawNumber(CategorySelectorActivity.this, amount);

                        Intent intent = new Intent();
                        intent.putExtra("category", amount);
                        intent.putExtra("draw", drawNumber);

                        setResult(RESULT_OK, intent);
                        finish();

                    }
                    else {

                        DialogHelper.showInfoDialog(
                                CategorySelectorActivity.this,
                                "No bonds saved",
                                "You don't have any bond number saved in Rs."+amount+" category. Please select another category or save some bond numbers in Rs."+amount+" category."
                        );

                        group.clearCheck();

                    }
                }

            }
        });


    }

    private void configureMode() {

        comingFrom = getIntent().getStringExtra("COMING_FROM_KEY");
        if (comingFrom==null) comingFrom = "COMING_FROM_SCANNER";

        // A value that matches neither case attaches no listener, so a selection returns nothing.
        switch (comingFrom) {
            case "COMING_FROM_SCANNER": {

                binding.header.setText("Select a category for scanning");
                // The 40000 button can be picked only in this mode.
                binding.radioAmount40000.setEnabled(true);

                listenForSelection();

                break;
            }

            case "COMING_FROM_CALL_NOTIFICATION" : {

                binding.header.setText("Select a category with some saved bond numbers");
                binding.radioAmount40000.setEnabled(false);

                populateCategories();

                break;
            }

        }

    }

    private void listenForSelection() {

        binding.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId!=-1) {

                    int amount = Integer.parseInt(findViewById(checkedId).getTag().toString());

                    Intent intent = new Intent();
                    intent.putExtra("category", amount);

                    // Scanner mode returns only the category, with no draw number.
                    setResult(RESULT_OK, intent);
                    finish();

                }

            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CategorySelectorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        configureMode();

    }
}
