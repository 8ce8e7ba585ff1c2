/*
 * Shows the draw schedule for the bond category passed in the intent (0 when absent) in a sortable
 * three-column table. Choosing a year in the action-bar spinner starts a ListLoader. Its callbacks
 * in loadListener show and hide the progress overlay, fill the table through ScheduleAdapter and
 * set the title, or else show an error dialog that closes the screen. The category also selects
 * the theme, the bar and header colours and the spinner popup colour.
 */
package com.dratanor.pakbond.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.R;

import de.codecrafters.tableview.SortableTableView;
import de.codecrafters.tableview.TableDataAdapter;
import de.codecrafters.tableview.toolkit.SimpleTableHeaderAdapter;
import de.codecrafters.tableview.toolkit.TableDataRowBackgroundProviders;

import app.draws.DateUtils;
import app.draws.DialogHelper;
import app.draws.DrawRepository;
import app.payment.BondColors;
import app.sorting.DateComparator;
import app.sorting.IndexComparator;
import app.sorting.RankComparator;
import list.ListItem;
import list.ListLoader;
import list.LoadListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleActivity extends AppCompatActivity {

	private SortableTableView<ListItem> scheduleTable;
	private RelativeLayout progressLayout;
	/**
	 * Read once in onCreate. The value 0 switches the colours to the app's own and makes the title
	 * show the year.
	 */
	private int category;

	LoadListener loadListener = new LoadListener() {

		@Override
		public void onStart(int category, int requestedYear) {
			progressLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onError(int category, int requestedYear, Exception error) {
			progressLayout.setVisibility(View.GONE);
			DialogInterface.OnClickListener closeListener = new DialogInterface
					                                                .OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			};
			// A RuntimeException gets a generic message, and any other error shows its own
			// message. Both dialogs finish the activity on OK.
			if (error instanceof RuntimeException)
				DialogHelper.showOkDialog(ScheduleActivity.this,
						"Loading Failed",
						"Unable to load schedule. Please try again " + "later.",
						closeListener);
			else {
				DialogHelper.showOkDialog(ScheduleActivity.this,
						"Loading " + "Failed",
						error
								.getMessage(),
						closeListener);
			}
		}

		@Override
		public void onSuccess(int requestedCategory, int requestedYear,
		                      ArrayList<ListItem> items) {
			progressLayout.setVisibility(View.GONE);
			scheduleTable.setDataAdapter(new ScheduleAdapter(ScheduleActivity.this, items));
			// Category 0 titles the screen by the chosen year. Any other category titles it by
			// amount, for example 750 gives Schedule Rs.750 for every year.
			if (requestedCategory == 0) setTitle("Schedule " + requestedYear);
			else setTitle("Schedule Rs." + requestedCategory);
		}
	};

	AdapterView.OnItemSelectedListener yearSelectedListener = new AdapterView
			                                                          .OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			// The spinner holds the year strings from DrawRepository.scheduleYears, so parseInt
			// needs each entry to be purely numeric.
			String selectedYear = adapterView.getItemAtPosition(position).toString();
			// Each selection starts a new load. Spinner also reports its initial selection, so the
			// first listed year loads once the menu is built.
			new ListLoader(ScheduleActivity.this, category, Integer.parseInt
					                                                (selectedYear), loadListener)
					.execute();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.category = getIntent().getIntExtra("category", 0);
		// setTheme has to run before super.onCreate to take effect. Categories not listed here
		// keep the activity's declared theme.
		switch (category) {
			case 100:
				setTheme(R.style.ScheduleActivityTheme100);
				break;
			case 200:
				setTheme(R.style.ScheduleActivityTheme200);
				break;
			case 750:
				setTheme(R.style.ScheduleActivityTheme750);
				break;
			case 1500:
				setTheme(R.style.ScheduleActivityTheme1500);
				break;
			case 7500:
				setTheme(R.style.ScheduleActivityTheme7500);
				break;
			case 15000:
				setTheme(R.style.ScheduleActivityTheme15000);
				break;
			case 25000:
				setTheme(R.style.ScheduleActivityTheme25000);
				break;
			case 40000:
				setTheme(R.style.ScheduleActivityTheme40000);
				break;
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		ActionBar bar = getSupportActionBar();
		if (bar != null) bar.setDisplayHomeAsUpEnabled(true);
		initViews();
	}

	private void initViews() {
		scheduleTable = findViewById(R.id.table);
		progressLayout = findViewById(R.id.pb);
		applyColors();
		setupTable();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Exceptions thrown while building the spinner are ignored, and the menu is still shown.
		try {
			getMenuInflater().inflate(R.menu.schedule_year_menu, menu);
			Spinner spin = (Spinner) menu.findItem(R.id.spinner).getActionView();
			// Category 0 uses the app green for the dropdown popup, and other categories use their
			// shade colour.
			int popBgColor = category == 0 ? androidx.core.content.ContextCompat.getColor(this,
					R.color.pakbondGreen) : new BondColors(category).getShadeColor();
			spin.setPopupBackgroundDrawable(new ColorDrawable(popBgColor));
			ArrayList<String> years = DrawRepository.scheduleYears(this);
			ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.schedule_year_select_item, years);
			adapter.setDropDownViewResource(R.layout.schedule_year_select_item);
			spin.setAdapter(adapter);
			spin.setOnItemSelectedListener(yearSelectedListener);
		} catch (Exception ignored) {
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds each cell as a plain TextView: column 0 shows the id, 1 the count and 2 the date as
	 * dd-MM-yyyy.
	 */
	private static class ScheduleAdapter extends TableDataAdapter<ListItem> {
		ScheduleAdapter(Context context, List<ListItem> list) {
			super(context, list);
		}

		private View createCell(String data, boolean isUpcoming) {
			TextView text = new TextView(getContext());
			text.setText(data);
			text.setPadding(20, 10, 20, 10);
			text.setTextSize(18);
			text.setTextColor((isUpcoming) ? Color.GRAY : Color.LTGRAY);
			text.setTypeface(null, (isUpcoming) ? Typeface.BOLD : Typeface.NORMAL);
			return text;
		}

		@Override
		public View getCellView(int row, int column, ViewGroup parent) {
			ListItem item = getRowData(row);
			View view = null;
			Date now = new Date();
			// Rows whose date is still after the current time are drawn in bold gray and past rows
			// in normal light gray. This is checked again each time a cell is built.
			boolean isUpcoming = now.before(item.getDate());
			switch (column) {
				case 0:
					view = createCell(String.valueOf(item.getId()), isUpcoming);
					break;
				case 1:
					view = createCell(String.valueOf(item.getCount()), isUpcoming);
					break;
				case 2:
					// A ParseException from formatting leaves the date cell null.
					try {
						view = createCell(DateUtils.formatDate(item.getDate(), "dd-MM-yyyy"), isUpcoming);
					} catch (ParseException ignored) {
					}
					break;
			}
			// Any column other than 0, 1 or 2 also returns null.
			return view;
		}
	}

	private void setupTable() {
		SimpleTableHeaderAdapter simpleTableHeaderAdapter = new SimpleTableHeaderAdapter
				                                                         (this,
				"Category", "Number", "Date");
		simpleTableHeaderAdapter.setTextColor(androidx.core.content.ContextCompat.getColor(this, android.R.color.white));
		scheduleTable.setHeaderAdapter(simpleTableHeaderAdapter);
		// Each column has its own comparator, so sorting column 0, 1 or 2 uses rank, index or date
		// order.
		scheduleTable.setColumnComparator(0, new RankComparator());
		scheduleTable.setColumnComparator(1, new IndexComparator());
		scheduleTable.setColumnComparator(2, new DateComparator());
		int evenColor = androidx.core.content.ContextCompat.getColor(this, R.color.table_data_row_even);
		int oddColor = androidx.core.content.ContextCompat.getColor(this, R.color.table_data_row_odd);
		// Data rows alternate between the even and odd colours.
		scheduleTable.setDataRowBackgroundProvider(TableDataRowBackgroundProviders.alternatingRowColors(evenColor, oddColor));
	}

	private void applyColors() {
		// Any failure is recorded to Crashlytics, and the colours already set stay as they are.
		try {
			BondColors bondColors = new BondColors(category);
			int statusColor;
			int barColor;
			int headerColor;
			// Category 0 uses the app's primary colours; other categories use their shade, main
			// and accent colours from BondColors.
			if (category == 0) {
				statusColor = androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimaryDark);
				barColor = androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimary);
				headerColor = androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimaryDark);
			} else {
				statusColor = bondColors.getShadeColor();
				barColor = bondColors.getMainColor();
				headerColor = bondColors.getAccentColor();
			}
			if (Build.VERSION.SDK_INT >= 21) {
				getWindow().setNavigationBarColor(barColor);
				getWindow().setStatusBarColor(statusColor);
			}
			if (getSupportActionBar() != null)
				getSupportActionBar().setBackgroundDrawable(new ColorDrawable(barColor));
			scheduleTable.setHeaderBackgroundColor(headerColor);
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}
}
