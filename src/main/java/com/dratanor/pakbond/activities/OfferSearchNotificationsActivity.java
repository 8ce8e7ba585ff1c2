/*
 * Lets the user turn new-offer push notifications on or off per price amount, each amount backed
 * by its own Firebase Cloud Messaging topic. onCreate loads each switch's saved state from
 * AppSettings before attaching the shared listener. When online, a user toggle disables the
 * controls and subscribes to or unsubscribes from the matching topic. onTopicUpdated then saves
 * the new state, or flips the switch back if the request failed.
 */
package com.dratanor.pakbond.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;

import app.ui.binding.OfferSearchNotificationsBinding;
import app.draws.AppUtils;
import app.draws.NetworkUtils;

public class OfferSearchNotificationsActivity extends AppCompatActivity
{

	private OfferSearchNotificationsBinding viewBinding;

	//listeners
	private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(final CompoundButton compoundButton, final boolean b)
		{
			// Acts only while the switch reports being pressed, so setChecked calls made by code
			// without a touch do not start a topic update.
			if(compoundButton.isPressed())
			{
				if(NetworkUtils.isNetworkAvailable(OfferSearchNotificationsActivity.this))
				{
					updateOfferTopic(compoundButton, b);
				}
				else
				{
					// When offline, the switch goes back to its previous state and nothing is
					// saved.
					compoundButton.setChecked(!b);
					AppUtils.showToast(OfferSearchNotificationsActivity.this, "Internet Not Available");
				}
			}
		}
	};

	private void initialize()
	{
		loadSwitchStates();
	}

	private void setSwitchListeners()
	{
		viewBinding.rs100Switch.setOnCheckedChangeListener(switchListener);
		viewBinding.rs200Switch.setOnCheckedChangeListener(switchListener);
		viewBinding.rs750Switch.setOnCheckedChangeListener(switchListener);
		viewBinding.rs1500Switch.setOnCheckedChangeListener(switchListener);
		viewBinding.rs7500Switch.setOnCheckedChangeListener(switchListener);
		viewBinding.rs15000Switch.setOnCheckedChangeListener(switchListener);
		viewBinding.rs25000Switch.setOnCheckedChangeListener(switchListener);
	}

	private void hideProgress()
	{
		for(int i=0; i<viewBinding.controlsLayout.getChildCount(); i++)
		{
			viewBinding.controlsLayout.getChildAt(i).setEnabled(true);
		}

		viewBinding.progressBar.setVisibility(View.GONE);
	}

	private void loadSwitchStates()
	{
		// States come from saved settings keyed by amount, and listeners are attached only after
		// all seven are set, so loading never fires switchListener.
		viewBinding.rs100Switch.setChecked(AppSettings.isNewOfferNotificationEnabled(this, 100));
		viewBinding.rs200Switch.setChecked(AppSettings.isNewOfferNotificationEnabled(this, 200));
		viewBinding.rs750Switch.setChecked(AppSettings.isNewOfferNotificationEnabled(this, 750));
		viewBinding.rs1500Switch.setChecked(AppSettings.isNewOfferNotificationEnabled(this, 1500));
		viewBinding.rs7500Switch.setChecked(AppSettings.isNewOfferNotificationEnabled(this, 7500));
		viewBinding.rs15000Switch.setChecked(AppSettings.isNewOfferNotificationEnabled(this, 15000));
		viewBinding.rs25000Switch.setChecked(AppSettings.isNewOfferNotificationEnabled(this, 25000));

		setSwitchListeners();
	}

	private void onTopicUpdated(CompoundButton button, boolean turnedOn, Task<Void> task)
	{
		hideProgress();

		// The setting is saved only on success, keyed by the switch's tag parsed as an int, so
		// each switch's tag must hold its amount, such as "750".
		if(task.isSuccessful())
		{
			AppSettings.setNewOfferNotificationEnabled(OfferSearchNotificationsActivity.this,
					Integer.parseInt(button.getTag().toString()), turnedOn);

			if(turnedOn)
			{
				AppUtils.logEvent(OfferSearchNotificationsActivity.this, "TURNED_ON_OFFERS_NOTIFICATION");
			}
			else
			{
				AppUtils.logEvent(OfferSearchNotificationsActivity.this, "TURNED_OFF_OFFERS_NOTIFICATION");
			}
		}
		else
		{
			// On failure the switch is reverted so it keeps matching the saved setting.
			button.setChecked(!turnedOn);
			AppUtils.showToast(OfferSearchNotificationsActivity.this, "Failed");
		}
	}

	private void showProgress()
	{
		// Every child of controlsLayout stays disabled until onTopicUpdated calls hideProgress,
		// which blocks further toggles there while a request is pending.
		for(int i=0; i<viewBinding.controlsLayout.getChildCount(); i++)
		{
			viewBinding.controlsLayout.getChildAt(i).setEnabled(false);
		}

		viewBinding.progressBar.setVisibility(View.VISIBLE);
	}

	private void updateOfferTopic(final CompoundButton button, final boolean turnedOn)
	{
		String topic = null;
		// Maps each switch id to its topic name; an unmatched id leaves topic null, and then
		// nothing happens.
		switch(button.getId())
		{
			case R.id.rs100:
				topic = "NEW_OFFER_100";
				break;

			case R.id.rs200:
				topic = "NEW_OFFER_200";
				break;

			case R.id.rs750:
				topic = "NEW_OFFER_750";
				break;

			case R.id.rs1500:
				topic = "NEW_OFFER_1500";
				break;

			case R.id.rs7500:
				topic = "NEW_OFFER_7500";
				break;

			case R.id.rs15000:
				topic = "NEW_OFFER_15000";
				break;

			case R.id.rs25000:
				topic = "NEW_OFFER_25000";
				break;
		}

		if(topic!=null)
		{
			showProgress();

			// Turning on goes through subscribeToTopic and turning off through unsubscribeFromTopic. Both finish in onTopicUpdated
			// with the matching flag.
			if(turnedOn)
			{
				FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>()
				{
					@Override
					public void onComplete(Task<Void> task)
					{
						onTopicUpdated(button, true, task);
					}
				});
			}
			else
			{
				FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(new OnCompleteListener<Void>()
				{
					@Override
					public void onComplete(Task<Void> task)
					{
						onTopicUpdated(button, false, task);
					}
				});
			}
		}
	}

	/**
	 * Public View handler that finishes the activity.
	 */
	public void close(View view)
	{
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		viewBinding = OfferSearchNotificationsBinding.inflate(getLayoutInflater());
		setContentView(viewBinding.getRoot());

		initialize();
	}
}
