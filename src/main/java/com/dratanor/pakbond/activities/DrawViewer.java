/*
 * Shows one draw. The draw passed in the launching intent first colours the screen and fills the
 * header and prize values. LoadDrawTask then reloads the full draw through DrawRepository on a
 * background thread and fills the first-, second- and third-prize number views. The task writes
 * drawData, firstPrize, secondPrizes, secondPrizeCount and prizeGrid, and showResult reads them
 * later on the UI thread. For users who are not registered, an interstitial ad loads alongside the
 * draw; if the draw is ready first, AdWaitThread waits up to three seconds for the ad before the
 * result is shown.
 */
package com.dratanor.pakbond.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.R;

import app.draws.AppUtils;
import app.payment.BondTicket;
import app.draws.DateUtils;
import app.draws.DialogHelper;
import app.draws.DrawRepository;
import app.draws.RegistrationChecker;
import app.payment.BondColors;
import app.payment.PrizeDraw;
import app.ui.thirdprize.ThirdPrizeAdapter;

import java.util.Calendar;

public class DrawViewer extends AppCompatActivity {

	/**
	 * Created only when the registration status is not REGISTERED and null otherwise; AdWaitThread
	 * is started only when it is non-null.
	 */
	InterstitialAd interstitialAd;
	/**
	 * Created lazily by showLoading and reused across calls; dismissed by hideLoadingAndShowAd.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Starts as the draw parcelled in the intent and is replaced by the fully loaded draw in
	 * doInBackground.
	 */
	PrizeDraw drawData;
	RecyclerView recyclerView;
	private ThirdPrizeAdapter adapter;
	private BondColors colorScheme;
	String firstPrize;
	/**
	 * Formatted second-prize numbers, each followed by one space; showResult trims the trailing
	 * space before display.
	 */
	StringBuilder secondPrizes;
	int secondPrizeCount = 0;
	/**
	 * Kept so onDestroy can cancel loading that is still running.
	 */
	private AsyncTask loadTask = null;
	/**
	 * Third-prize numbers laid out five per row by buildPrizeGrid, with 0 in unused cells;
	 * ThirdPrizeAdapter displays it.
	 */
	private int[][] prizeGrid;

	/**
	 * colorScheme must exist before bindDrawDetails, which reads it for every colour it sets. The
	 * recycler gets its layout manager here but gets its adapter only after loading succeeds.
	 */
	private void initViews() {
		this.colorScheme = new BondColors(this.drawData.getCategory());
		this.bindDrawDetails();
		this.recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
		final LinearLayoutManager llm = new LinearLayoutManager(this);
		this.recyclerView.setLayoutManager(llm);
	}

	/**
	 * Runs on the UI thread after loading, from onPostExecute or through AdWaitThread. Once the
	 * activity is destroyed it returns at once, because its views and dialogs can no longer be
	 * used. A null error means success and fills the prize views; otherwise the message is shown
	 * and OK closes the activity.
	 */
	final void showResult(final Exception error) {
		if (this.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
			return;
		}
		this.hideLoadingAndShowAd();
		if (error == null) {
			try {
				final TextView firstPrizeLabel = (TextView) this.findViewById(R.id.first_prize_number);
				firstPrizeLabel.setText(this.firstPrize);
				final TextView prizeCount2Label = (TextView) this.findViewById(R.id.prize_count_2);
				prizeCount2Label.setText(String.valueOf(this.secondPrizeCount));
				final TextView prizeCount3Label = (TextView) this.findViewById(R.id.prize_count_3);
				// The count comes from the reloaded draw, the same array that buildPrizeGrid laid
				// out.
				prizeCount3Label.setText(String.valueOf(this.drawData.getThirdPrizeNumbers().length));
				final TextView secondPrizeLabel = (TextView) this.findViewById(R.id.second_prize_numbers);
				secondPrizeLabel.setText(this.secondPrizes.toString().trim());
				this.adapter = new ThirdPrizeAdapter(this.prizeGrid);
				this.recyclerView.setAdapter(this.adapter);
			}
			catch (Exception ex) {
				// ignore
			}
		}
		else {
			DialogHelper.showOkDialog(this, "ERROR", error.getMessage(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					DrawViewer.this.finish();
				}
			});
		}
	}

	/**
	 * Does nothing while the activity is finishing. The ad is shown only if it has already loaded,
	 * so an ad that is still loading is skipped.
	 */
	private void hideLoadingAndShowAd() {
		if (!this.isFinishing()) {
			if (this.progressDialog != null && this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
			}
			if (this.interstitialAd != null && this.interstitialAd.isAdLoaded()) {
				this.interstitialAd.show();
				AppUtils.logEvent(this, "INTERSTITIAL_AD_SHOWED");
			}
		}
	}

	/**
	 * Returns 0 without an action bar, so the height sum in onWindowFocusChanged leaves it out.
	 */
	private int getActionBarHeight() {
		final ActionBar ab = this.getSupportActionBar();
		if (ab != null) {
			return ab.getHeight();
		}
		return 0;
	}

	/**
	 * Uses only the draw from the intent, so these values are visible while the loader runs.
	 */
	private void bindDrawDetails() {
		// Placeholders that stay on screen if date formatting throws.
		String s = " - ";
		String s2 = " - ";
		// Status and navigation bar colours can only be set from API 21.
		if (Build.VERSION.SDK_INT >= 21) {
			this.getWindow().setStatusBarColor(this.colorScheme.getShadeColor());
			this.getWindow().setNavigationBarColor(this.colorScheme.getAccentColor());
		}
		if (this.getSupportActionBar() != null) {
			this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(this.colorScheme.getAccentColor()));
		}
		this.findViewById(R.id.strip_draw_details).setBackgroundColor(this.colorScheme.getMainColor());
		this.findViewById(R.id.prize_strip_1).setBackgroundColor(this.colorScheme.getMainColor());
		this.findViewById(R.id.prize_strip_2).setBackgroundColor(this.colorScheme.getMainColor());
		this.findViewById(R.id.prize_strip_3).setBackgroundColor(this.colorScheme.getMainColor());
		((TextView) this.findViewById(R.id.tv_category)).setText(String.valueOf(this.drawData.getCategory()));
		((TextView) this.findViewById(R.id.tv_draw_number)).setText(String.valueOf(this.drawData
				.getDrawNumber()));
		((TextView) this.findViewById(R.id.tv_city)).setText(this.drawData.getCity());
		try {
			String drawDate = DateUtils.formatDate(this.drawData.getDrawDate(), "dd-MM-yy");
			final Calendar now = Calendar.getInstance();
			now.setTime(this.drawData.getDrawDate());
			// Field 1 is Calendar.YEAR, so expiry falls six years after the draw; a draw on
			// 15-03-20 shows an expiry of 15-03-26.
			now.add(1, 6);
			String expiryDate = DateUtils.formatDate(now.getTime(), "dd-MM-yy");
			s = drawDate;
			s2 = expiryDate;
		}
		catch (Exception error) {
			// keep the placeholder dates
		}
		((TextView) this.findViewById(R.id.tv_draw_date)).setText(s);
		((TextView) this.findViewById(R.id.tv_expiry_date)).setText(s2);
		((TextView) this.findViewById(R.id.value_1)).setText(String.valueOf(this.drawData.getFirstPrize()));
		((TextView) this.findViewById(R.id.value_filer_1)).setText(String.valueOf(this.drawData.getFirstPrizeNet(true)));
		((TextView) this.findViewById(R.id.value_non_filer_1)).setText(String.valueOf(this.drawData.getFirstPrizeNet(false)));
		((TextView) this.findViewById(R.id.value_2)).setText(String.valueOf(this.drawData.getSecondPrize()));
		((TextView) this.findViewById(R.id.value_filer_2)).setText(String.valueOf(this.drawData.getSecondPrizeNet(true)));
		((TextView) this.findViewById(R.id.value_non_filer_2)).setText(String.valueOf(this.drawData.getSecondPrizeNet(false)));
		((TextView) this.findViewById(R.id.value_3)).setText(String.valueOf(this.drawData.getThirdPrize()));
		((TextView) this.findViewById(R.id.value_filer_3)).setText(String.valueOf(this.drawData.getThirdPrizeNet(true)));
		((TextView) this.findViewById(R.id.value_non_filer_3)).setText(String.valueOf(this.drawData.getThirdPrizeNet(false)));
	}

	/**
	 * The dialog cannot be cancelled by the user and stays up until hideLoadingAndShowAd dismisses
	 * it.
	 */
	private void showLoading() {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this);
			this.progressDialog.setIndeterminate(false);
			this.progressDialog.setCancelable(false);
		}
		this.progressDialog.setMessage("Loading draw list...");
		this.progressDialog.show();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_draw_viewer);
		final ActionBar ab = this.getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setTitle("PrizeCheck Draw List");
		}
		// Without the bundle or the parcelled draw, no views are bound and no task starts, so
		// recyclerView stays null; onWindowFocusChanged checks for that.
		final Bundle bundle = this.getIntent().getBundleExtra("bundle");
		if (bundle != null) {
			this.drawData = (PrizeDraw) bundle.getParcelable("draw");
			if (this.drawData != null) {
				this.initViews();
				this.loadTask = new LoadDrawTask(this).execute(new Void[0]);
			}
		}
		// The ad starts loading in parallel with the draw, so it may be ready by the time
		// showResult runs.
		if (RegistrationChecker.getRegistrationStatus(this) != RegistrationChecker.RegistrationStatus.REGISTERED) {
			this.interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
			this.interstitialAd.loadAd();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		try {
			this.getMenuInflater().inflate(R.menu.draw_viewer, menu);
		}
		catch (Exception ex) {
			FirebaseCrashlytics.getInstance().recordException(ex);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		try {
			if (this.interstitialAd != null) {
				this.interstitialAd.destroy();
			}
			if (this.loadTask != null) {
				// cancel(true) interrupts the background work and stops onPostExecute from
				// running, so showResult is not reached through the task after destroy.
				this.loadTask.cancel(true);
			}
			if (this.progressDialog != null) {
				this.hideLoadingAndShowAd();
			}
		}
		catch (Exception ex) {
		}
		super.onDestroy();
	}

	/**
	 * Builds a link from the category and draw number and opens it with any app that handles VIEW.
	 * Any failure, such as no app to open it or a missing draw, is recorded and shown as a toast.
	 */
	public void onDownloadClick(final MenuItem item) {
		try {
			final String url = "https://web.prizecheck.example/download/draw/" + this.drawData.getCategory() + "/" + this
					.drawData.getDrawNumber();
			final Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
			this.startActivity(i);
		}
		catch (Exception ex) {
			FirebaseCrashlytics.getInstance().recordException(ex);
			Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (this.recyclerView != null) {
			try {
				final int h1 = this.findViewById(R.id.third_prize_label).getHeight();
				final int h2 = this.findViewById(R.id.prize_strip_1).getHeight();
				final int h3 = this.findViewById(R.id.prize_strip_3_b).getHeight();
				final int h4 = this.getActionBarHeight();
				final int h5 = this.findViewById(R.id.lbl_disclaimer).getHeight();
				final int sh = Resources.getSystem().getDisplayMetrics().heightPixels;
				// Screen height minus the five measured heights and a fixed 130 pixels; a
				// 1920-pixel screen with heights 60, 120, 120, 168 and 80 gives 1920 − 678 = 1242.
				final int min = sh - (h1 + h2 + h3 + h4 + h5 + 130);
				this.recyclerView.setMinimumHeight(min);
			}
			catch (Exception ex) {
				// Any failure, such as a view missing from the layout, falls back to a fixed
				// minimum of 800 pixels.
				this.recyclerView.setMinimumHeight(800);
			}
		}
	}

	/**
	 * Loads the full draw off the UI thread and prepares the display strings and grid.
	 * onPreExecute shows the loader, doInBackground loads and formats, and onPostExecute decides
	 * whether to wait for the ad.
	 */
	class LoadDrawTask extends AsyncTask<Void, Void, Exception> {
		private Context context;
		private boolean isUnregistered;

		/**
		 * Resets the shared result fields on the UI thread before execute, so text from an earlier
		 * load is never appended to. The registration status is read once, here.
		 */
		LoadDrawTask(final Context context) {
			this.context = context;
			DrawViewer.this.firstPrize = "";
			DrawViewer.this.secondPrizeCount = 0;
			DrawViewer.this.secondPrizes = new StringBuilder();
			this.isUnregistered = RegistrationChecker.getRegistrationStatus(context) != RegistrationChecker.RegistrationStatus.REGISTERED;
		}

		// Spreads the third prize numbers column by column over five columns, padding with zeros
		private void buildPrizeGrid() {
			final double d = DrawViewer.this.drawData.getThirdPrizeNumbers().length;
			// With 12 numbers, rows is ceil(12/5) = 3: columns 0–3 take indices 0–2, 3–5, 6–8 and
			// 9–11, and column 4 is all zeros. An empty array gives zero rows.
			final int rows = (int) Math.ceil(d / 5.0);
			DrawViewer.this.prizeGrid = new int[rows][5];
			for (int col = 0; col < 5; ++col) {
				for (int row = 0; row < rows; ++row) {
					// Fills each column top to bottom before moving to the next, so consecutive
					// numbers read down a column.
					int index = col * rows + row;
					if (index < DrawViewer.this.drawData.getThirdPrizeNumbers().length) {
						DrawViewer.this.prizeGrid[row][col] = DrawViewer.this.drawData.getThirdPrizeNumbers()[index];
					}
					else {
						DrawViewer.this.prizeGrid[row][col] = 0;
					}
				}
			}
		}

		@Override
		protected Exception doInBackground(final Void... voidz) {
			Exception result = null;
			try {
				// Replaces drawData, so every following step reads the reloaded draw rather than
				// the parcelled one.
				DrawViewer.this.drawData = DrawRepository.loadDraw(this.context, DrawViewer.this.drawData.getCategory(), DrawViewer.this.drawData.getDrawNumber(), false);
				DrawViewer.this.firstPrize = BondTicket.formatNumber(DrawViewer.this.drawData.getFirstPrizeNumber());
				DrawViewer.this.secondPrizeCount = DrawViewer.this.drawData.getSecondPrizeNumbers().length;
				for (int i = 0; i < DrawViewer.this.secondPrizeCount; ++i) {
					DrawViewer.this.secondPrizes.append(BondTicket.formatNumber(DrawViewer.this.drawData.getSecondPrizeNumbers()[i])).append(" ");
				}
				this.buildPrizeGrid();
			}
			catch (Exception ex) {
				FirebaseCrashlytics.getInstance().recordException(ex);
				result = ex;
			}
			return result;
		}

		@Override
		protected void onPostExecute(final Exception error) {
			// Waits only for an unregistered user whose ad exists but has not loaded yet; in every
			// other case the result shows at once.
			if (this.isUnregistered && DrawViewer.this.interstitialAd != null && !DrawViewer.this.interstitialAd.isAdLoaded()) {
				new AdWaitThread(error).start();
			}
			else {
				DrawViewer.this.showResult(error);
			}
		}

		@Override
		protected void onPreExecute() {
			try {
				// Shows the loader on the UI thread before the background work starts.
				DrawViewer.this.showLoading();
			}
			catch (Exception ex) {
				// ignore
			}
		}

		// Waits up to three seconds for the interstitial ad before showing the result
		class AdWaitThread extends Thread {
			private final Exception error;

			AdWaitThread(final Exception error) {
				this.error = error;
			}

			@Override
			public void run() {
				try {
					int elapsed = 0;
					// Checks every 100 ms, at most 30 times, and stops early once the ad reports
					// loaded. The result is shown either way.
					while (elapsed < 3000 && !DrawViewer.this.interstitialAd.isAdLoaded()) {
						Thread.sleep(100);
						elapsed += 100;
					}
					DrawViewer.this.runOnUiThread(new ShowResultRunnable());
				}
				catch (Exception error) {
					// If the sleep is interrupted, the result is still shown with the loader's
					// original error.
					DrawViewer.this.runOnUiThread(new ShowErrorRunnable());
				}
			}

			class ShowResultRunnable implements Runnable {
				@Override
				public void run() {
					// Moves back to the UI thread, because showResult changes views.
					DrawViewer.this.showResult(AdWaitThread.this.error);
				}
			}

			class ShowErrorRunnable implements Runnable {
				@Override
				public void run() {
					DrawViewer.this.showResult(AdWaitThread.this.error);
				}
			}
		}
	}
}
