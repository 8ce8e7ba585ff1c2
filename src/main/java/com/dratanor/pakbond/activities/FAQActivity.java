/*
 * Shows a paged list of question-and-answer entries fetched from a remote source, with a loading
 * row and error snackbars. onCreate inflates the binding and calls init, which sets up the action
 * bar and then either shows an intro dialog or goes straight to checkInternet; both dialog buttons
 * also end in checkInternet. The list, adapter and first request are built only when a network is
 * available; otherwise an OK dialog closes the screen. Each fetch appends entries built from the
 * JSON question and answer fields to the offers list given to the adapter. A null element in that
 * list stands for the loading row: showLoading adds it and hideLoading removes it.
 */
package com.dratanor.pakbond.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;

import app.faq.FaqFetcher;
import app.ui.binding.FaqBinding;
import app.payment.invoice.Invoice;
import app.offer.ui.OfferAdapter;
import app.draws.AppUtils;
import app.draws.DialogHelper;
import app.draws.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FAQActivity extends AppCompatActivity
{
    private FaqBinding binding;

    /**
     * Entries shown by the adapter, plus at most one null placeholder while a request is pending;
     * showLoading refuses to add a second null.
     */
    private ArrayList<Invoice> offers;
    private OfferAdapter adapter;

    /**
     * Order matters: the action bar is set first, and the intro dialog leads to the network check
     * that finally builds the list.
     */
    private void init()
    {
        setupActionBar();
        showIntroDialog();
    }

    private void showLoading()
    {
        // a null entry is the loading row; skip if it is already there
        for(Invoice entry:offers)
        {
            if(entry==null)
                return;
        }

        // The list is made visible and the empty view hidden so the loading row can be seen even
        // before the first entry arrives.
        binding.listView.setVisibility(View.VISIBLE);
        binding.emptyListView.setVisibility(View.GONE);
        adapter.setLoadingMore(true);
        offers.add(null);
        adapter.notifyDataSetChanged();
    }

    private void checkInternet()
    {
        // The loader is shown before the check; it is hidden on the no-network branch here, or
        // later by hideLoading or showError.
        binding.loaderView.setVisibility(View.VISIBLE);
        if(NetworkUtils.isNetworkAvailable(this))
            onInternetAvailable();
        else
        {
            binding.loaderView.setVisibility(View.GONE);
            // Pressing OK finishes the activity, so the list is never built without a network at
            // start.
            DialogHelper.showOkDialog(this,"Internet Unavailable","You are not connected with internet. Please check your internet connection and try again.",new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface d, int i)
                {
                    finish();
                }
            });
        }
    }

    private void setupList()
    {
        // A fresh list is created here, and it is the one handed to the adapter, so every later
        // add or remove goes through this same reference.
        offers=new ArrayList<>();
        binding.listView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        adapter=new OfferAdapter(offers,itemListener,binding.listView);
        binding.listView.setHasFixedSize(true);
        binding.listView.setAdapter(adapter);
        // The first request always starts at offset 0.
        loadOffers(0);
    }

    private void loadOffers(int offset)
    {
        // The placeholder row appears before the request starts; because of the check in
        // showLoading, a second loadOffers call while one is pending adds no extra row.
        showLoading();
        new FaqFetcher(offset, new FaqFetcher.Listener() {
            @Override
            public void onResult(FaqFetcher.Action action, FaqFetcher.Result result)
            {
                // On success, data must be a JSONArray whose elements each hold string fields
                // question and answer; a missing field throws and lands in the catch. Entries are
                // appended in order, so pages accumulate. Example: a page of three where the third
                // lacks answer adds the first two, then hides the loader and shows the
                // unexpected-error snackbar.
                if(result.success)
                {
                    try
                    {
                        JSONArray array=(JSONArray)result.data;
                        for(int index=0;index<array.length();index++)
                        {
                            JSONObject item=array.getJSONObject(index);
                            // Only question and answer come from the JSON; the other two
                            // constructor arguments are always 0 and null.
                            Invoice entry=new Invoice(item.getString("question"),item.getString("answer"),0,null);
                            offers.add(entry);
                        }
                        // The placeholder is removed before the list is shown so the item count
                        // reflects real entries only.
                        hideLoading();
                        showList();
                    }
                    catch (Exception e)
                    {
                        hideLoading();
                        showError(ErrorType.UNEXPECTED_ERROR);
                        AppUtils.logDebug("ERROR: "+e.getMessage());
                    }
                }
                else
                {
                    hideLoading();
                    // Only the exact message "Record not found." is read as the end of the data:
                    // the adapter is told there is nothing more to load and no error is shown. Any
                    // other failure message shows the task-failed snackbar.
                    if(result.message.equals("Record not found."))
                        adapter.setEndOfList(true);
                    else
                        showError(ErrorType.TASK_RESULT_UNSUCCESSFUL);
                }
            }
        });
    }

    private void onInternetAvailable()
    {
        setupList();
    }


    private void hideLoading()
    {
        binding.loaderView.setVisibility(View.GONE);
        // remove(null) removes only the first null, which is enough because showLoading keeps at
        // most one.
        offers.remove(null);
        adapter.setLoadingMore(false);
        adapter.notifyDataSetChanged();
        // Chooses the empty view or the list by the adapter count; for example, a first page with
        // zero entries leaves a count of 0, so the empty view is shown.
        if(adapter.getItemCount()==0)
        {
            binding.listView.setVisibility(View.GONE);
            binding.emptyListView.setVisibility(View.VISIBLE);
        }
        else
        {
            binding.listView.setVisibility(View.VISIBLE);
            binding.emptyListView.setVisibility(View.GONE);
        }
    }

    private void showList()
    {
        binding.listView.setVisibility(View.VISIBLE);
    }

    private void setupActionBar()
    {
        // Action bar setup failures are recorded to Crashlytics instead of crashing the screen.
        try {
            androidx.appcompat.app.ActionBar actionBar=getSupportActionBar();
            if(actionBar!=null){
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle("Pakbond Question & Answers");
            }
        }
        catch (Exception error){
            FirebaseCrashlytics.getInstance().recordException(error);
        }
    }

    private void showIntroDialog()
    {
        // The dialog appears only while the help setting is on. The first button just continues;
        // the second also turns the setting off.
        if(AppSettings.isFaqHelpEnabled(this))
        {
            DialogHelper.showTwoButtonDialog(this,
                    "\u067e\u0631\u0627\u0626\u0632 \u0628\u0627\u0646\u0688 \u0633\u0648\u0627\u0644 \u062c\u0648\u0627\u0628",
                    "\u0627\u0628 \u06c1\u0645\u0627\u0631\u06d2 \u0627\u06a9\u0633\u067e\u0631\u0679 \u062f\u06cc\u06ba \u06af\u06cc\u06ba \u0622\u067e \u06a9\u06d2 \u06c1\u0631 \u0633\u0648\u0627\u0644 \u06a9\u0627 \u062c\u0648\u0627\u0628\u06d4 \u067e\u0631\u0627\u0626\u0632 \u0628\u0627\u0646\u0688 \u06a9\u06d2 \u0628\u0627\u0631\u06d2 \u0645\u06cc\u06ba \u0627\u067e\u0646\u06d2 \u0633\u0648\u0627\u0644 \u06c1\u0645\u06cc\u06ba \u0628\u06be\u06cc\u062c\u06cc\u06ba \u0627\u0648\u0631 \u06c1\u0645 \u0622\u067e \u06a9\u06d2 \u06c1\u0631 \u0633\u0648\u0627\u0644 \u06a9\u0627 \u062c\u0648\u0627\u0628 \u06cc\u06c1\u0627\u06ba \u0627\u0633 \u0622\u067e\u0634\u0646 \u0645\u06cc\u06ba \u062f\u06cc\u0626\u06ba \u06af\u06cc\u06ba\u06d4\n\n" +
                            "\u0646\u06cc\u0686\u06d2 \u062f\u06cc\u06d2 \u06af\u0626\u06d2 \u06af\u0648\u0644 \u067e\u0644\u0633 (+) \u06a9\u06d2 \u0628\u0679\u0646 \u06a9\u0648 \u062f\u0628\u0627\u0626\u06cc\u06ba \u0627\u0648\u0631 \u0627\u067e\u0646\u0627 \u0633\u0648\u0627\u0644 \u0644\u06a9\u06be \u06a9\u0631 \u0633\u06cc\u0646\u0688 \u06a9\u0631\u06cc\u06ba\u06d4\n\n" +
                            "\u067e\u06c1\u0644\u06d2 \u0633\u06d2 \u0645\u0648\u062c\u0648\u062f \u0633\u0648\u0627\u0644\u0627\u062a \u0627\u0648\u0631 \u0627\u0646 \u06a9\u06d2 \u062c\u0648\u0627\u0628 \u067e\u0691\u06be\u06cc\u06ba \u0627\u0648\u0631 \u067e\u0631\u0627\u0626\u0632 \u0628\u0627\u0646\u0688 \u0633\u06d2 \u0645\u0637\u0627\u0644\u0642 \u0627\u067e\u0646\u06cc \u0645\u0639\u0644\u0648\u0645\u0627\u062a \u0645\u06cc\u06ba \u0627\u0636\u0627\u0641\u06c1 \u06a9\u0631\u06cc\u06ba\u06d4",
                    "\u0679\u06be\u06cc\u06a9 \u06c1\u06d2",
                    "\u062f\u0648\u0628\u0627\u0631\u06c1 \u0646\u0627 \u062f\u06a9\u06be\u0627\u0626\u06cc\u06ba",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int i)
                        {
                            checkInternet();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int i)
                        {
                            // Turning the setting off before continuing means later launches go
                            // straight to the network check.
                            AppSettings.setFaqHelpEnabled(FAQActivity.this,false);
                            checkInternet();
                        }
                    });
        }
        else
            checkInternet();
    }

    public void onNotificationClick(MenuItem item)
    {

    }

    /**
     * Field initializer, so the listener already exists when setupList passes it to the adapter.
     */
    private OfferAdapter.OfferListener itemListener=new OfferAdapter.OfferListener() {
        @Override
        public void onItemClick(int position) {
            // The tapped entry is sent to the viewer as a Parcelable extra named item, looked up
            // by position in the same list the adapter shows.
            startActivity(new Intent(FAQActivity.this, OfferViewerActivity.class)
                    .putExtra("item", (Parcelable)offers.get(position)));
        }

        @Override
        public void onLoadMore()
        {
            // The offset sent is the adapter's current item count, so with 20 items shown the next
            // request starts at entry 20.
            int offset=adapter.getItemCount();
            loadOffers(offset);
        }
    };

    /**
     * Selects which details text the error snackbar offers; both kinds share the same snackbar
     * layout.
     */
    private enum ErrorType{
        TASK_RESULT_UNSUCCESSFUL,
        UNEXPECTED_ERROR
    }

    private void showError(ErrorType error){
        // Hides the loader as well, since errors can arrive while it is still visible.
        binding.loaderView.setVisibility(View.GONE);
        // The activity's root content view anchors the snackbar.
        View view=findViewById(android.R.id.content);
        switch (error){
            case TASK_RESULT_UNSUCCESSFUL:
                Snackbar snackbar=Snackbar.make(view,"ERROR", Snackbar.LENGTH_LONG);
                snackbar.setAction("Details", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogHelper.showInfoDialog(FAQActivity.this,"Error Details","Pakbond didn't received success signal from Pakbond data server. You can try again or contact our customer support team for help about this error.");
                    }
                });
                snackbar.show();
                break;
            case UNEXPECTED_ERROR:
                snackbar=Snackbar.make(view,"ERROR", Snackbar.LENGTH_LONG);
                snackbar.setAction("Details", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogHelper.showInfoDialog(FAQActivity.this,"Error Details","This is an unexpected error, error details has already been sent to Pakbond developer team. You can try again or contact Pakbond support team for further help.");
                    }
                });
                snackbar.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The binding is inflated and set before init because everything init starts reads views
        // from it.
        binding=FaqBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // A menu inflation failure is recorded, and the default menu result is still returned.
            getMenuInflater().inflate(R.menu.offer_search,menu);
        }
        catch (Exception error){
            FirebaseCrashlytics.getInstance().recordException(error);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home item is the up arrow enabled in setupActionBar and acts like back.
        if(item.getItemId()==android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
