/*
 * Scans bond numbers with the back camera and collects them into a list. After camera permission
 * and a Play services check, startCamera connects a text recognizer to a ScannerCamera, and
 * onResume, through startScanning, starts the preview once that camera exists. Each recognized
 * six-digit number becomes a ScannedItem for the category given in the intent. It is added to the
 * bonds list at most once and shown in a fading label and in a count badge on the bonds button.
 * Menu handlers toggle flash, auto check and list visibility, and when not in scanner mode stop()
 * returns the collected items as a string result.
 */
package com.dratanor.pakbond.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.dratanor.pakbond.R;
import com.dratanor.pakbond.application.AppSettings;
import com.dratanor.pakbond.camera.CameraSourcePreview;
import com.dratanor.pakbond.camera.ScannerCamera;

import app.draws.AppUtils;
import app.draws.CodeUtils;
import app.draws.DialogHelper;
import app.draws.RegistrationChecker;
import app.draws.SoundPlayer;
import app.payment.BondColors;
import app.payment.BondTicket;
import app.ui.scanned.ScannedAdapter;
import app.ui.scanned.ScannedItem;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

public class ScanToAdd extends AppCompatActivity {

	private CameraSourcePreview cameraPreview;
	private TextView detectedBondText;
	private ListView bondList;
	private ScannedAdapter bondAdapter;
	private View lineView;
	private ArrayList<ScannedItem> bonds;
	private com.readystatesoftware.viewbadger.BadgeView bondBadge;
	/**
	 * Bond category from the intent; -1 means none was given, and detections are then never turned
	 * into tickets.
	 */
	private int category;
	/**
	 * Read from the isScanner extra (default true) only when a category was given. When true, auto
	 * check cannot be toggled and stop() sets no result.
	 */
	private boolean scannerMode;
	private TranslateAnimation lineAnimation;
	private AlphaAnimation fadeAnimation;
	private AdView adView;

	/**
	 * Built by startCamera. It stays null until permission is granted and the recognizer is
	 * operational, and it is set back to null if starting the preview throws, which makes
	 * startScanning skip it.
	 */
	private ScannerCamera cameraSource;

	/**
	 * Shared by the fatal dialogs here: pressing the dialog button finishes the activity.
	 */
	MaterialDialog.SingleButtonCallback finishListener = new MaterialDialog.SingleButtonCallback() {
		@Override
		public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
			finish();
		}
	};

	/**
	 * Called by the adapter after a row is removed; hides the list once it is empty and refreshes
	 * the count badge.
	 */
	ScannedAdapter.RemoveListener dataChangedListener = new ScannedAdapter.RemoveListener() {
		@Override
		public void onItemRemoved() {
			if (bonds.size() == 0) bondList.setVisibility(View.GONE);
			updateBondsBadge();
		}
	};

	/**
	 * Copied into each new ScannedItem, so toggling it later does not change items already in the
	 * list.
	 */
	private boolean autoCheck = true;
	/**
	 * Holds the last number extracted from a text block until a later block or frame finds it to
	 * be six digits; it is cleared once a ticket is made.
	 */
	private String pendingNumber = "";

	PermissionListener permissionListener = new PermissionListener() {
		@Override
		public void onPermissionDenied(ArrayList<String> deniedPermissions) {
			finish();
		}

		@Override
		public void onPermissionGranted() {
			// Play services must be available before the text recognizer is built; otherwise the
			// dialog ends the activity.
			int rc = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
			if (rc == ConnectionResult.SUCCESS) {
				startCamera(false);
			} else
				DialogHelper.SimpleDialogs.showDialogWithCallback(
						ScanToAdd.this,
						"Google Play Service",
						"Google play service not found in " + "your device. Pakbond scanner required google " + "play service 8.1 or higher to work.",
						finishListener);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_to_add);
		setupBanner();
		readIntent();
		initViews();
		applyThemeColors();
		// The camera is only set up from the permission callback, so nothing scans until the user
		// grants CAMERA.
		requestCameraPermission();
	}

	private void requestCameraPermission() {
		TedPermission permissionRequest = new TedPermission(this);
		permissionRequest.setPermissionListener(permissionListener);
		permissionRequest.setRationaleMessage("Hi, Pakbond need to access your device camera to scan bonds. " +
				             "Please allow Pakbond to access your device camera.");
		permissionRequest.setDeniedMessage("Pakbond must required CAMERA permission to scan your bonds. " +
				                 "If you reject the camera permission, you can not use the bond " +
				                 "scanning feature of pakbond.\n\nPlease turn on permissions at " +
				                 "[Setting] > [Permission]");
		permissionRequest.setPermissions(Manifest.permission.CAMERA);
		permissionRequest.check();
	}


	/**
	 * Builds the recognizer and camera source but does not start the preview; startScanning does
	 * that on a resume. A true flashStatus requests torch mode, and false leaves the flash mode
	 * null.
	 */
	private void startCamera(boolean flashStatus) {
		com.google.android.gms.vision.text.TextRecognizer detector = new com.google.android.gms.vision.text.TextRecognizer.Builder(this).build();
		// When the recognizer is not operational, the else branch releases the preview and shows a
		// dialog that explains why.
		if (detector.isOperational()) {
			com.google.android.gms.vision.Detector.Processor<com.google.android.gms.vision.text.TextBlock> processor = new com.google.android.gms.vision.Detector.Processor<com.google.android.gms.vision.text.TextBlock>() {
				@Override
				public void receiveDetections(com.google.android.gms.vision.Detector.Detections<com.google.android.gms.vision.text.TextBlock> detections) {
					boolean show = false;
					final SparseArray<com.google.android.gms.vision.text.TextBlock> qrCodes = detections.getDetectedItems();
					int len = qrCodes.size();
					// Stops at the first block processed while pendingNumber already holds a valid
					// code. For example, block 1 extracts 123456, then block 2 finds it valid and
					// sets show without extracting its own text.
					for (int index = 0; index < len; index++) {
						int key = qrCodes.keyAt(index);
						com.google.android.gms.vision.text.TextBlock value = qrCodes.get(key);
						final String rawValue = value.getValue();
						// A number extracted on an earlier pass is only used on the next one
						boolean isSixDigits = CodeUtils.isSixDigitCode(pendingNumber);
						if (!isSixDigits) pendingNumber = CodeUtils.extractSixDigitCode
								                                  (rawValue);
						if (isSixDigits && category != -1) {
							show = true;
							break;
						}
					}
					if (show) {
						// Integer.parseInt drops leading zeros, so a scanned 012345 is stored as
						// 12345.
						final BondTicket ticket = new BondTicket(AppSettings
								                                         .getLockerName(getApplicationContext
										                                                        ()),
								Integer.parseInt(pendingNumber), category);
						// Reset before the UI update so the next block or frame starts extracting
						// again.
						pendingNumber = "";
						final ScannedItem scannedItem = new ScannedItem(ticket,
								autoCheck, true);
						// Duplicates are judged by ScannedItem equality, so scanning the same bond
						// again neither beeps nor adds a row.
						// List, adapter, badge and animation changes are made through
						// runOnUiThread because they touch views.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (!bonds.contains(scannedItem)) {
									bonds.add(scannedItem);
									bondList.setVisibility(View.VISIBLE);
									bondAdapter.notifyDataSetChanged();
									// The beep, the badge refresh and the fading label happen only
									// for a newly added bond.
									if (AppSettings
											    .isScanningBeepSoundEnabled
													    (ScanToAdd.this))
										SoundPlayer.playBeep();
									updateBondsBadge();
									detectedBondText.setText(ticket
											                         .getPaddedNumber());
									detectedBondText.startAnimation
											(fadeAnimation);
								}
							}
						});
					}
				}

				@Override
				public void release() {
				}
			};
			detector.setProcessor(processor);
			ScannerCamera.Builder builder =
					new ScannerCamera.Builder(this, detector);
			// Back camera, a requested 1280x1024 preview, continuous-picture focus and 30 fps.
			builder.setFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
			builder.setRequestedPreviewSize(1280, 1024);
			builder.setFlashMode((flashStatus) ? Camera.Parameters.FLASH_MODE_TORCH : null);
			builder.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			builder.setRequestedFps(30.0f);
			cameraSource = builder.build();
		} else {
			if (cameraPreview != null) {
				cameraPreview.release();
				stop(null);
			}
			// registerReceiver with a null receiver returns the current sticky
			// ACTION_DEVICE_STORAGE_LOW broadcast, or null when none is present. This tells a
			// storage problem apart from missing libraries.
			boolean lowStorage = registerReceiver(null, new IntentFilter(Intent
					                                                             .ACTION_DEVICE_STORAGE_LOW)) != null;
			if (lowStorage)
				DialogHelper.SimpleDialogs.showDialogWithCallback(this,
						"Low Storage",
						"Pakbond scanner can not work with your device due to it " +
								"has low storage. Please make some space and try " +
								"again.",
						finishListener);
			else DialogHelper.SimpleDialogs.showDialogWithCallback(this,
					"Missing Libraries",
					"Pakbond scanner required google play service 8.1 or higher. " +
							"Please update your google play service and try again.",
					finishListener);

		}
	}

	private void initViews() {
		cameraPreview = findViewById(R.id.preview);
		detectedBondText = findViewById(R.id.detectedbond);
		bondList = findViewById(R.id.lv);
		bonds = new ArrayList<>();
		bondAdapter = new ScannedAdapter(this, bonds);
		bondAdapter.setRemoveListener(dataChangedListener);
		bondList.setAdapter(bondAdapter);
		bondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Only rows whose result was fetched and matched open the result viewer; taps on
				// other rows do nothing.
				ScannedItem item = bonds.get(i);
				if (item.isFetched() && item.isMatched()) {
					// onPause is called directly to stop the scan line and the camera preview
					// before the viewer opens.
					onPause();
					Bundle resultBundle = new Bundle();
					resultBundle.putParcelable("result", item.getResult());
					Intent intent = new Intent(ScanToAdd.this, ResultViewer.class);
					intent.putExtra("bundle", resultBundle);
					startActivity(intent);
				}
			}
		});
		lineView = findViewById(R.id.line);
		// Moves the scan line from 99% of the parent's height up to the top at constant speed,
		// restarting every 8 seconds.
		lineAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.RELATIVE_TO_PARENT, 0.99f, Animation.RELATIVE_TO_PARENT, 0f);
		lineAnimation.setDuration(8000);
		lineAnimation.setRepeatCount(Animation.INFINITE);
		lineAnimation.setRepeatMode(Animation.RESTART);
		lineAnimation.setInterpolator(new LinearInterpolator());
		// Fades the detected-number label from opaque to transparent over 3 seconds; the listener
		// keeps it visible only while it fades.
		fadeAnimation = new AlphaAnimation(1f, 0f);
		fadeAnimation.setInterpolator(new DecelerateInterpolator());
		fadeAnimation.setDuration(3000);
		fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				detectedBondText.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				detectedBondText.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

	private void readIntent() {
		// Without a category extra the dialog finishes the activity, and scannerMode keeps its
		// default of false.
		category = getIntent().getIntExtra("category", -1);
		if (category == -1) {
			DialogHelper.showOkDialog(this,
					"Category Not Selected",
					"Please go back and select bond " + "category.",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
		} else
			scannerMode = getIntent().getBooleanExtra("isScanner", true);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.scan_to_add, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Menu handler that is also called with null by onBackPressed, onDestroy and startCamera. A
	 * null item skips finish() because those callers end the activity in their own way.
	 */
	public void stop(MenuItem item) {
		lineView.clearAnimation();
		if (cameraPreview != null) cameraPreview.release();
		if (!scannerMode) {
			Intent intent = new Intent();
			// The result is ArrayList.toString(): a bracketed, comma-separated list of each
			// ScannedItem's toString().
			intent.putExtra("bondString", bonds.toString());
			setResult(RESULT_OK, intent);
		}
		if (item != null) finish();
	}

	/**
	 * The menu item title doubles as the state, so AUTO CHECK ON switches auto check off and AUTO
	 * CHECK OFF switches it back on.
	 */
	public void autocheck(MenuItem item) {
		if (scannerMode)
			Toast.makeText(this,
					"Auto check can not be turn off in scanner mode.",
					Toast.LENGTH_LONG)
					.show();
		else if (item.getTitle().equals("AUTO CHECK ON")) {
			item.setTitle("AUTO CHECK OFF");
			item.setIcon(R.drawable.autocheck_off);
			autoCheck = false;
		} else {
			item.setTitle("AUTO CHECK ON");
			item.setIcon(R.drawable.autocheck_on);
			autoCheck = true;
		}
		updateBondsBadge();
	}

	public void bonds(MenuItem item) {
		if (bondList.getVisibility() == View.VISIBLE)
			bondList.setVisibility(View.GONE);
		else bondList.setVisibility(View.VISIBLE);
		updateBondsBadge();
	}

	/**
	 * The title FLASH ON means a tap turns the torch on and then changes the title to FLASH OFF.
	 * Without a camera source the flash is left alone.
	 */
	public void flash(MenuItem item) {
		if (cameraPreview != null && cameraSource != null) {
			if (item.getTitle().equals("FLASH ON")) {
				cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				item.setTitle("FLASH OFF");
				item.setIcon(R.drawable.ic_flash_off_white_24dp);
			} else {
				cameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				item.setTitle("FLASH ON");
				item.setIcon(R.drawable.ic_flash_on_white_24dp);
			}
		}
		updateBondsBadge();
	}

	@Override
	protected void onResume() {
		super.onResume();
		lineView.startAnimation(lineAnimation);
		startScanning();
	}

	@Override
	protected void onPause() {
		super.onPause();
		lineView.clearAnimation();
		if (cameraPreview != null) cameraPreview.stop();
	}

	@Override
	protected void onDestroy() {
		if (adView != null) adView.destroy();
		if (cameraPreview != null) {
			cameraPreview.release();
			stop(null);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		stop(null);
		finish();
	}

	/**
	 * Each call hides the previous badge and attaches a new one to the bonds button showing
	 * bonds.size(), for example 3 after three distinct scans.
	 */
	private void updateBondsBadge() {
		if (bondBadge != null) bondBadge.hide();
		bondBadge = new com.readystatesoftware.viewbadger.BadgeView(this, findViewById(R.id.btn_bonds));
		bondBadge.setText(String.valueOf(bonds.size()));
		bondBadge.show();
	}

	private void setupBanner() {
		// The banner is added only when the app is not registered. Otherwise adView stays null,
		// which onDestroy checks for.
		if (RegistrationChecker.getRegistrationStatus(this) != RegistrationChecker.RegistrationStatus.REGISTERED) {
			adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
			LinearLayout adContainer = findViewById(R.id.banner_container);
			adContainer.addView(adView);
			adView.loadAd();
		}
	}

	private void applyThemeColors() {
		BondColors colors = new BondColors(category);
		// Window bar colours need API 21; older devices get only the action bar colour.
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setNavigationBarColor(colors.getMainColor());
			getWindow().setStatusBarColor(colors.getShadeColor());
		}
		if (getSupportActionBar() != null)
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(colors.getMainColor()));
	}

	/**
	 * Does nothing while cameraSource is null, so the preview only starts on a resume after
	 * startCamera has built it.
	 */
	private void startScanning() {
		int rc = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
		if (rc == ConnectionResult.SUCCESS) {
			if (cameraSource != null) {
				try {
					lineView.startAnimation(lineAnimation);
					// Permission is checked again here because the activity can resume after the
					// camera permission was revoked.
					if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
							== PackageManager.PERMISSION_GRANTED) {
						cameraPreview.start(cameraSource);
					} else AppUtils.showToast(this,
							"Camera Permission" + " Denied");
				} catch (Exception e) {
					// A failed start releases and clears the camera source, so later resumes skip
					// it until startCamera builds a new one.
					cameraSource.release();
					cameraSource = null;
					AppUtils.showToast(this, "Error " + "Starting Camera");
				}
			}
		} else DialogHelper.SimpleDialogs.showDialogWithCallback(
				ScanToAdd.this,
				"Google Play Service",
				"Google play service not found in your device. Pakbond " +
						"scanner required google play service 8.1 or " +
						"higher to work.",
				finishListener);
	}
}
