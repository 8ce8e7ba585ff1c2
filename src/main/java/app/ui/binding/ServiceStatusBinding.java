/*
 * Binds the activity_service_status layout: a RelativeLayout of TextViews showing device, app,
 * account and server details, plus a progress layout. inflate creates the tree and delegates to
 * bind, which looks up twenty-three IDs in a fixed order and throws a NullPointerException naming
 * the first one that is absent. The constructor copies every view except the progress layout into
 * public fields. Several of those fields have names that differ from their layout IDs, and the
 * field comments give the ID each one comes from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratanor.pakbond.R;

public final class ServiceStatusBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView androidApiLevel;

  @NonNull
  public final TextView androidVersion;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final TextView clientSignature;

  @NonNull
  public final TextView customerType;

  @NonNull
  public final TextView databaseVersion;

  /**
   * Filled from the view with ID ip.
   */
  @NonNull
  public final TextView publicIp;

  /**
   * Filled from the view with ID last_draw_check_time.
   */
  @NonNull
  public final TextView lastUpdate;

  /**
   * Filled from the view with ID last_sync_time.
   */
  @NonNull
  public final TextView lastSync;

  @NonNull
  public final TextView migrationVersion;

  /**
   * Filled from the view with ID next_draw_check_time.
   */
  @NonNull
  public final TextView nextUpdate;

  @NonNull
  public final TextView pakbondApiVersion;

  /**
   * Filled from the view with ID pakbond_id_primary.
   */
  @NonNull
  public final TextView phoneNumber;

  /**
   * Filled from the view with ID pakbond_id_secondary.
   */
  @NonNull
  public final TextView email;

  @NonNull
  public final TextView phoneName;

  @NonNull
  public final TextView protocol;

  @NonNull
  public final TextView registrationStatus;

  /**
   * Filled from the view with ID server1.
   */
  @NonNull
  public final TextView databaseStatus;

  /**
   * Filled from the view with ID server2.
   */
  @NonNull
  public final TextView testApiStatus;

  /**
   * Filled from the view with ID server3.
   */
  @NonNull
  public final TextView drawsServerStatus;

  /**
   * Filled from the view with ID server4.
   */
  @NonNull
  public final TextView apiServerStatus;

  /**
   * Filled from the view with ID server_signature.
   */
  @NonNull
  public final TextView drawsVersion;

  /**
   * The parameter order matches the lookup order in bind. The pb argument must be present but is
   * stored in no field, so the progress layout is reached through getRoot.
   */
  private ServiceStatusBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView androidApiLevel, @NonNull TextView androidVersion,
      @NonNull TextView appVersion, @NonNull TextView clientSignature,
      @NonNull TextView customerType, @NonNull TextView databaseVersion, @NonNull TextView ip,
      @NonNull TextView lastDrawCheckTime, @NonNull TextView lastSyncTime,
      @NonNull TextView migrationVersion, @NonNull TextView nextDrawCheckTime,
      @NonNull TextView pakbondApiVersion, @NonNull TextView pakbondIdPrimary,
      @NonNull TextView pakbondIdSecondary, @NonNull RelativeLayout pb,
      @NonNull TextView phoneName, @NonNull TextView protocol,
      @NonNull TextView registrationStatus, @NonNull TextView server1, @NonNull TextView server2,
      @NonNull TextView server3, @NonNull TextView server4, @NonNull TextView serverSignature) {
    this.rootView = rootView;
    this.androidApiLevel = androidApiLevel;
    this.androidVersion = androidVersion;
    this.appVersion = appVersion;
    this.clientSignature = clientSignature;
    this.customerType = customerType;
    this.databaseVersion = databaseVersion;
    this.publicIp = ip;
    this.lastUpdate = lastDrawCheckTime;
    this.lastSync = lastSyncTime;
    this.migrationVersion = migrationVersion;
    this.nextUpdate = nextDrawCheckTime;
    this.pakbondApiVersion = pakbondApiVersion;
    this.phoneNumber = pakbondIdPrimary;
    this.email = pakbondIdSecondary;
    this.phoneName = phoneName;
    this.protocol = protocol;
    this.registrationStatus = registrationStatus;
    this.databaseStatus = server1;
    this.testApiStatus = server2;
    this.drawsServerStatus = server3;
    this.apiServerStatus = server4;
    this.drawsVersion = serverSignature;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServiceStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. Attaching is done by the explicit addView when
    // requested.
    View root = inflater.inflate(R.layout.activity_service_status, parent, false);
    // With attachToParent true, parent must not be null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceStatusBinding bind(@NonNull View rootView) {
    // Look up each required view in turn; the first one missing is reported by name.
    int id;
    // Lookups run in alphabetical order of ID. When several views are absent, the error names the
    // earliest of them, for example android_version before ip.
    missingId: {
      id = R.id.android_api_level;
      TextView androidApiLevel = rootView.findViewById(id);
      if (androidApiLevel == null) {
        break missingId;
      }

      id = R.id.android_version;
      TextView androidVersion = rootView.findViewById(id);
      if (androidVersion == null) {
        break missingId;
      }

      id = R.id.app_version;
      TextView appVersion = rootView.findViewById(id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.client_signature;
      TextView clientSignature = rootView.findViewById(id);
      if (clientSignature == null) {
        break missingId;
      }

      id = R.id.customer_type;
      TextView customerType = rootView.findViewById(id);
      if (customerType == null) {
        break missingId;
      }

      id = R.id.database_version;
      TextView databaseVersion = rootView.findViewById(id);
      if (databaseVersion == null) {
        break missingId;
      }

      id = R.id.ip;
      TextView ip = rootView.findViewById(id);
      if (ip == null) {
        break missingId;
      }

      id = R.id.last_draw_check_time;
      TextView lastDrawCheckTime = rootView.findViewById(id);
      if (lastDrawCheckTime == null) {
        break missingId;
      }

      id = R.id.last_sync_time;
      TextView lastSyncTime = rootView.findViewById(id);
      if (lastSyncTime == null) {
        break missingId;
      }

      id = R.id.migration_version;
      TextView migrationVersion = rootView.findViewById(id);
      if (migrationVersion == null) {
        break missingId;
      }

      id = R.id.next_draw_check_time;
      TextView nextDrawCheckTime = rootView.findViewById(id);
      if (nextDrawCheckTime == null) {
        break missingId;
      }

      id = R.id.pakbond_api_version;
      TextView pakbondApiVersion = rootView.findViewById(id);
      if (pakbondApiVersion == null) {
        break missingId;
      }

      id = R.id.pakbond_id_primary;
      TextView pakbondIdPrimary = rootView.findViewById(id);
      if (pakbondIdPrimary == null) {
        break missingId;
      }

      id = R.id.pakbond_id_secondary;
      TextView pakbondIdSecondary = rootView.findViewById(id);
      if (pakbondIdSecondary == null) {
        break missingId;
      }

      // The only non-TextView lookup here. It must be a RelativeLayout, or the assignment throws a
      // ClassCastException.
      id = R.id.pb;
      RelativeLayout pb = rootView.findViewById(id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.phone_name;
      TextView phoneName = rootView.findViewById(id);
      if (phoneName == null) {
        break missingId;
      }

      id = R.id.protocol;
      TextView protocol = rootView.findViewById(id);
      if (protocol == null) {
        break missingId;
      }

      id = R.id.registration_status;
      TextView registrationStatus = rootView.findViewById(id);
      if (registrationStatus == null) {
        break missingId;
      }

      id = R.id.server1;
      TextView server1 = rootView.findViewById(id);
      if (server1 == null) {
        break missingId;
      }

      id = R.id.server2;
      TextView server2 = rootView.findViewById(id);
      if (server2 == null) {
        break missingId;
      }

      id = R.id.server3;
      TextView server3 = rootView.findViewById(id);
      if (server3 == null) {
        break missingId;
      }

      id = R.id.server4;
      TextView server4 = rootView.findViewById(id);
      if (server4 == null) {
        break missingId;
      }

      id = R.id.server_signature;
      TextView serverSignature = rootView.findViewById(id);
      if (serverSignature == null) {
        break missingId;
      }

      // The cast throws a ClassCastException unless the root is a RelativeLayout.
      return new ServiceStatusBinding((RelativeLayout) rootView, androidApiLevel, androidVersion,
          appVersion, clientSignature, customerType, databaseVersion, ip, lastDrawCheckTime,
          lastSyncTime, migrationVersion, nextDrawCheckTime, pakbondApiVersion, pakbondIdPrimary,
          pakbondIdSecondary, pb, phoneName, protocol, registrationStatus, server1, server2,
          server3, server4, serverSignature);
    }
    // Reached only through a break. getResourceName gives the package-qualified name, for example
    // com.dratanor.pakbond:id/server3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
