/*
 * Shows a paged, filterable list of offers once network and sign-in checks pass. onCreate calls
 * checkInternet, which leads to checkLogin and then initialize, so the spinners and recycler view
 * are built only for a signed-in user with a connection. Each page is fetched by loadOffers. It
 * gets a Firebase ID token, builds an OfferQuery from the offset and the three spinner selections,
 * and appends parsed Listing objects to the offers list it shares with the adapter. A null entry
 * in that list marks the loading row: showLoadingMore adds it, hideLoading removes it, and the
 * spinners stay disabled in between.
 */
package com.dratanor.pakbond.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dratanor.pakbond.R;

import app.ui.binding.OfferSearchBinding;
import app.draws.AppUtils;
import app.draws.DateUtils;
import app.draws.DialogHelper;
import app.draws.NetworkUtils;
import app.listing.Listing;
import app.offer.ui2.OfferListAdapter;
import app.remote.OfferFetchTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal")
public class OfferSearchActivity extends AppCompatActivity
{

	/**
	 * Set in onCreate; every helper reads its views through this binding, so none of them may run
	 * before setContentView.
	 */
	private OfferSearchBinding viewBinding;
	/**
	 * Handed to offerAdapter in setupRecyclerView, so the adapter and this activity work on the
	 * same instance, which may briefly hold one null as the loading row.
	 */
	private ArrayList<Listing> offers;

	//Adapters
	private OfferListAdapter offerAdapter;

	//listeners
	OfferListAdapter.OnOfferListListener adapterListener = new OfferListAdapter.OnOfferListListener()
	{
		@Override
		public void onItemClick(int position)
		{
			Intent intent = new Intent(OfferSearchActivity.this, OfferViewerActivity.class);
			// The position indexes the shared offers list directly, so it must match the adapter's
			// row order.
			intent.putExtra("offer", offers.get(position));
			startActivity(intent);
		}

		@Override
		public void onLoadMore()
		{
			// The adapter's current row count is used as the server offset, so with 10 rows shown
			// the next request starts at offset 10.
			int currentPosition = offerAdapter.getItemCount();
			loadOffers(currentPosition);
		}
	};

	private AdapterView.OnItemSelectedListener filterChangeListener = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			// A selection made while a page is loading is ignored, so the list is never cleared
			// under a request still in flight.
			if(!offerAdapter.isLoading())
			{
				AppUtils.logDebug("Filter Changed");
				// Clearing the list and the end-of-data flag before reloading from offset 0
				// restarts paging under the new filters.
				offers.clear();
				offerAdapter.setEndReached(false);
				offerAdapter.notifyDataSetChanged();
				loadOffers(0);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{

		}
	};

	/**
	 * Runs only from checkLogin once a user is signed in; the spinners need their adapters before
	 * the loadOffers callback reads their selected items.
	 */
	private void initialize()
	{
		setupRecyclerView();
		setupCitySpinner();
		setupCategorySpinner();
		setupTypeSpinner();

		loadOffers(0);
	}

	private void showLoadingMore()
	{
		// If the null loading row is already present the method returns here, so repeated calls
		// never add a second placeholder.
		for(Listing support : offers)
			if(support==null)
				return;

		setControlsEnabled(false);

		viewBinding.recyclerView.setVisibility(View.VISIBLE);
		viewBinding.emptyListLayout.setVisibility(View.GONE);

		offerAdapter.setLoading(true);
		// The null item is the loading row, and hideLoading removes it by value.
		offers.add(null);
		offerAdapter.notifyDataSetChanged();
	}

	private void setControlsEnabled(boolean enabled)
	{
		viewBinding.citiesSpinner.setEnabled(enabled);
		viewBinding.categoriesSpinner.setEnabled(enabled);
		viewBinding.typeSpinner.setEnabled(enabled);
	}

	private void checkInternet()
	{
		viewBinding.loaderLayout.setVisibility(View.VISIBLE);

		// With a connection, control passes to checkLogin; without one, the dialog's OK button
		// closes the activity.
		if(NetworkUtils.isNetworkAvailable(this))
		{
			checkLogin();
		}
		else
		{
			viewBinding.loaderLayout.setVisibility(View.GONE);
			DialogHelper.showOkDialog(this, "Internet Unavailable",
					"You are not connected with internet. Please check your internet connection and try again.", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialogInterface, int i)
						{
							finish();
						}
					});
		}
	}

	private void checkLogin()
	{
		// Hides the loader shown by checkInternet before either branch, because both branches lead
		// to a dialog or to initialize.
		viewBinding.loaderLayout.setVisibility(View.GONE);
		FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

		// Guests are sent to LoginSelectorActivity and this screen finishes, so initialize never
		// runs without a user.
		if(firebaseUser==null)
		{
			DialogHelper.showOkDialog(this, "Login Required",
					"You are using Pakbond as guest, please sign-in or create new account for free.", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialogInterface, int i)
						{
							startActivity(new Intent(OfferSearchActivity.this, LoginSelectorActivity.class));
							finish();
						}
					});
		}
		else
		{
			initialize();
		}
	}

	private void setupCategorySpinner()
	{
		List<String> categories = new ArrayList<>();
		// Position 0 is a placeholder that loadOffers treats as no filter; other entries are
		// parsed by dropping the "Rs." prefix, so "Rs.750" becomes 750.
		categories.add("Category");
		categories.add("Rs.100");
		categories.add("Rs.200");
		categories.add("Rs.750");
		categories.add("Rs.1500");
		categories.add("Rs.7500");
		categories.add("Rs.15000");

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		viewBinding.categoriesSpinner.setAdapter(dataAdapter);
	}

	private void setupCitySpinner()
	{
		try
		{
			List<String> cities = new ArrayList<>();
			// loadOffers compares against this placeholder to leave the city filter unset.
			cities.add("City");

			JSONArray citiesArray = new JSONArray(loadCitiesJson());

			for(int i=0; i<citiesArray.length(); i++)
			{
				cities.add(citiesArray.getString(i));
			}

			ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cities);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			viewBinding.citiesSpinner.setAdapter(dataAdapter);
			viewBinding.citiesSpinner.setTitle("Select City");
			viewBinding.citiesSpinner.setPositiveButton("OK");
		}
		catch(Exception e)
		{
			DialogHelper.showInfoDialog(this, "Error", "Unable to load cities. Please report the error to Pakbond support team.");
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	private void setupTypeSpinner()
	{
		List<String> types = new ArrayList<>();
		// This placeholder sends no type; loadOffers maps Mix, Serial and Ring to 1, 2 and 3.
		types.add("Type");
		types.add("Mix");
		types.add("Serial");
		types.add("Ring");

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, types);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		viewBinding.typeSpinner.setAdapter(dataAdapter);
	}

	private String loadCitiesJson() throws IOException
	{
		InputStream inputStream = getAssets().open("data/cities.json");
		// The buffer is sized from available() and filled with a single read, then decoded as
		// UTF-8 for the JSONArray parser in setupCitySpinner.
		byte[] buffer = new byte[inputStream.available()];
		inputStream.read(buffer);
		inputStream.close();

		return new String(buffer, "UTF-8");
	}

	private void setupRecyclerView()
	{
		offers = new ArrayList<>();
		viewBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		// The adapter receives the same offers list, so every add, remove or clear here is
		// followed by notifyDataSetChanged.
		offerAdapter = new OfferListAdapter(this, offers, adapterListener, viewBinding.recyclerView);
		viewBinding.recyclerView.setHasFixedSize(true);
		viewBinding.recyclerView.setAdapter(offerAdapter);

		// All three spinners share one listener, so changing any of them resets and reloads the
		// list.
		viewBinding.citiesSpinner.setOnItemSelectedListener(filterChangeListener);
		viewBinding.categoriesSpinner.setOnItemSelectedListener(filterChangeListener);
		viewBinding.typeSpinner.setOnItemSelectedListener(filterChangeListener);
	}

	private void loadOffers(final int offset)
	{
		// Adds the loading row and disables the spinners before the asynchronous token request
		// starts.
		showLoadingMore();

		FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
		if(user!=null)
		{
			// getIdToken(false) returns the cached token unless it has expired, and the query is
			// built only inside this completion callback.
			user.getIdToken(false).addOnCompleteListener(new OnCompleteListener<GetTokenResult>()
			{
				@Override
				public void onComplete(Task<GetTokenResult> task)
				{
					// A failed task or a missing token ends the load with AUTH_TOKEN_ERROR instead
					// of querying.
					if(task.isSuccessful()&&task.getResult()!=null&&task.getResult().getToken()!=null)
					{
						OfferFetchTask.OfferQuery offerQuery = new OfferFetchTask.OfferQuery(offset, task.getResult().getToken());

						if(!viewBinding.citiesSpinner.getSelectedItem().toString().equals("City"))
						{
							offerQuery.setCity(viewBinding.citiesSpinner.getSelectedItem().toString());
						}

						if(!viewBinding.categoriesSpinner.getSelectedItem().toString().equals("Category"))
						{
							// substring(3) drops the "Rs." prefix, so "Rs.1500" is sent as
							// category 1500.
							offerQuery.setCategory(Integer.parseInt(viewBinding.categoriesSpinner.getSelectedItem().toString().substring(3)));
						}

						if(!viewBinding.typeSpinner.getSelectedItem().toString().equals("Type"))
						{

							switch(viewBinding.typeSpinner.getSelectedItem().toString())
							{
								case "Mix":
									offerQuery.setType(1);
									break;

								case "Serial":
									offerQuery.setType(2);
									break;

								case "Ring":
									offerQuery.setType(3);
									break;
							}
						}

						// Every branch of onResult calls hideLoading before showing anything else,
						// so the loading row and disabled spinners are cleared whatever the
						// outcome.
						new OfferFetchTask(offerQuery, new OfferFetchTask.OfferListener()
						{
							@Override
							public void onResult(OfferFetchTask.OfferAction action, OfferFetchTask.OfferResult result)
							{
								if(result.getSuccess())
								{
									try
									{
										// Each JSON object becomes one Listing appended to the
										// shared list. Optional seller fields that are JSON null
										// become empty strings, while any other missing key throws
										// and lands in the catch below.
										JSONArray offerList = (JSONArray) result.getData();
										for(int i=0; i<offerList.length(); i++)
										{
											JSONObject offerItem = offerList.getJSONObject(i);

											Listing offer = new Listing();
											offer.setId(offerItem.getInt("id"));
											offer.setPhone(offerItem.getString("sellerId"));
											offer.setAddress(offerItem.isNull("sellerPhoto") ? "" : offerItem.getString("sellerPhoto"));
											offer.setDate(new Date(DateUtils.parseDateTimeMillis(offerItem.getString("createdDate"))));
											offer.setTitle(offerItem.getString("title"));
											offer.setText(offerItem.getString("descriptions"));
											offer.setRating(offerItem.getDouble("price"));
											offer.setCount(offerItem.getInt("category"));
											offer.setType(offerItem.getInt("type"));

											//mapping other data
											offer.setRegion(offerItem.isNull("sellerName") ? "" : offerItem.getString("sellerName"));
											offer.setCountry(offerItem.isNull("sellerPhone") ? "" : offerItem.getString("sellerPhone"));
											offer.setPostalCode(offerItem.isNull("sellerPhoneNumberWithoutCountryCode") ? "" : offerItem.getString("sellerPhoneNumberWithoutCountryCode"));
											offer.setWebsite(offerItem.isNull("sellerEmail") ? "" : offerItem.getString("sellerEmail"));

											offer.setActive(offerItem.getBoolean("isCallAllowed"));
											offer.setVerified(offerItem.getBoolean("isSMSAllowed"));
											offer.setFeatured(offerItem.getBoolean("isWhatsAppAllowed"));
											offer.setVisible(offerItem.getBoolean("isMapAllowed"));

											offer.setImageUrl(offerItem.getString("city"));
											offer.setLatitude(offerItem.getDouble("lat"));
											offer.setLongitude(offerItem.getDouble("lng"));

											// Each entry of the images array is added to the
											// listing through addTag.
											JSONArray tags = offerItem.getJSONArray("images");

											for(int j=0; j<tags.length(); j++)
											{
												offer.addTag(tags.getString(j));
											}

											offers.add(offer);
										}

										hideLoading();
										showOfferList();
									}
									catch(Exception e)
									{
										// Any JSON or cast error removes the loading row and shows
										// UNEXPECTED_ERROR; the message goes only to the debug
										// log.
										hideLoading();
										showErrorSnackbar(ErrorType.UNEXPECTED_ERROR);

										AppUtils.logDebug("ERROR: "+e.getMessage());
									}
								}
								else
								{
									hideLoading();

									// This exact server message means there are no more pages, so
									// the adapter is told to stop requesting more and no error is
									// shown.
									if(result.getMessage().equals("Record not found."))
									{
										offerAdapter.setEndReached(true);
									}
									else
									{
										showErrorSnackbar(ErrorType.TASK_RESULT_UNSUCCESSFUL);
									}
								}
							}
						}).execute();
					}
					else
					{
						hideLoading();
						showErrorSnackbar(ErrorType.AUTH_TOKEN_ERROR);
					}
				}
			});
		}
	}

	private void hideLoading()
	{
		// remove(null) drops the first null, which is the single loading row that showLoadingMore
		// allows.
		offers.remove(null);
		offerAdapter.setLoading(false);
		offerAdapter.notifyDataSetChanged();

		// This check runs after the placeholder is removed, and when no rows are left the
		// empty-state layout replaces the list.
		if(offerAdapter.getItemCount()==0)
		{
			viewBinding.recyclerView.setVisibility(View.GONE);
			viewBinding.emptyListLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			viewBinding.recyclerView.setVisibility(View.VISIBLE);
			viewBinding.emptyListLayout.setVisibility(View.GONE);
		}

		setControlsEnabled(true);
	}

	private void showOfferList()
	{
		viewBinding.recyclerView.setVisibility(View.VISIBLE);
	}

	private void showErrorSnackbar(ErrorType errorType)
	{
		// Hides the full-screen loader in case it is still visible, then shows a long snackbar
		// whose Details action opens a dialog explaining the given error type.
		viewBinding.loaderLayout.setVisibility(View.GONE);

		View content = findViewById(android.R.id.content);

		switch(errorType)
		{
			case AUTH_TOKEN_ERROR:
				Snackbar snackBar = Snackbar.make(content, "ERROR", Snackbar.LENGTH_LONG);
				snackBar.setAction("Details", new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						DialogHelper.showInfoDialog(OfferSearchActivity.this, "Error Details", "Pakbond is unable to get authentication tokens from server in order to perform secure communication with Pakbond authentication server. This is a temporary error, please check your internet connection or try sign-out and sign-in again.");
					}
				});
				snackBar.show();
				break;

			case TASK_RESULT_UNSUCCESSFUL:
				Snackbar snackBar2 = Snackbar.make(content, "ERROR", Snackbar.LENGTH_LONG);
				snackBar2.setAction("Details", new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						DialogHelper.showInfoDialog(OfferSearchActivity.this, "Error Details", "Pakbond didn't received success signal from Pakbond data server. You can try again or contact our customer support team for help about this error.");
					}
				});
				snackBar2.show();
				break;

			case UNEXPECTED_ERROR:
				Snackbar snackBar3 = Snackbar.make(content, "ERROR", Snackbar.LENGTH_LONG);
				snackBar3.setAction("Details", new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						DialogHelper.showInfoDialog(OfferSearchActivity.this, "Error Details", "This is an unexpected error, error details has already been sent to Pakbond developer team. You can try again or contact Pakbond support team for further help.");
					}
				});
				snackBar3.show();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		viewBinding = OfferSearchBinding.inflate(getLayoutInflater());
		setContentView(viewBinding.getRoot());

		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
		if(actionBar!=null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle("Buy Bonds");
		}

		// Opening from a notification only logs an analytics event; otherwise the screen behaves
		// the same.
		boolean commingFromNotification = getIntent().getBooleanExtra("coming_from_notification", false);
		if(commingFromNotification)
		{
			AppUtils.logEvent(this, "CLICKED_ON_OFFER_AVAILABLE_NOTIFICATION");
		}

		// Starts the check chain that ends in initialize.
		checkInternet();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		try
		{
			// Inflation failures are recorded to Crashlytics rather than thrown, so the screen
			// still opens without the menu.
			getMenuInflater().inflate(R.menu.offer_search, menu);
		}
		catch(Exception e)
		{
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Has the public (MenuItem) signature of a menu onClick handler and opens the notification
	 * settings screen.
	 */
	public void onNotificationClick(MenuItem item)
	{
		try
		{
			startActivity(new Intent(OfferSearchActivity.this, OfferSearchNotificationsActivity.class));
		}
		catch(Exception e)
		{
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		// The action bar's up arrow, enabled in onCreate, behaves like the back button.
		if(id==android.R.id.home)
		{
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Chooses which explanation the Details dialog in showErrorSnackbar shows.
	 */
	private enum ErrorType
	{
		AUTH_TOKEN_ERROR,
		TASK_RESULT_UNSUCCESSFUL,
		UNEXPECTED_ERROR
	}
}
