/*
 * Walks the user through granting usage access and drawing over other apps, showing only the
 * permissions that were missing when the view was created. onViewCreated builds that list and
 * renders it. Each onResume re-checks every item, then either re-renders around the first pending
 * one and logs a view event, or, once all are granted, marks the intro as passed, enables auto VPN
 * and moves on. The shared permissions list must be built in onViewCreated before onResume reads
 * it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.animation.AnimationActivity;

public class PermissionPopupFragment extends BaseFragment2 {

  public ImageView closeImageView;
  public LinearLayout permissionsLayout;
  public TextView permissionText;
  public Button permitButton;

  /**
   * Items are only added in onViewCreated and never removed; onResume only updates their granted
   * flags.
   */
  public ArrayList<PermissionItem> permissions;

  // Content ==========================================================================================

  @Override
  public final int getLayoutId() {
    return R.layout.fragment_permission_popup;
  }

  // Operation ========================================================================================

  public final int getFirstPendingIndex() {
    for (int i = 0; i < permissions.size(); i++)
      if (!permissions.get(i).granted) return i;
    return 0;
  }

  @SuppressLint("ResourceType")
  public final void renderPermissions(ViewGroup permissionsLayout) {
    // Clears the old rows first, so re-rendering on each resume doesn't duplicate them.
    permissionsLayout.removeAllViews();

    // With no items, nothing is shown, and this also keeps the later get(0) from running on an
    // empty list.
    if (permissions.size() == 0) return;

    LayoutInflater inflater = getLayoutInflater();

    TypedValue typedValue = new TypedValue();
    // Resolves the theme attributes to color resource ids. The same TypedValue is reused, so each
    // id is read before the next resolve.
    getActivity().getTheme().resolveAttribute(R.attr.permissionNumberedSelectedTextColor, typedValue, true);
    int selectedTextColor = typedValue.resourceId;
    getActivity().getTheme().resolveAttribute(R.attr.permissionNumberedDefaultTextColor, typedValue, true);
    int defaultTextColor = typedValue.resourceId;

    // Hidden unless there are multiple permissions.
    permissionsLayout.setVisibility(View.GONE);

    // Display the numbered permission layout if there are multiple permissions.
    if (permissions.size() > 1) {
      permissionsLayout.setVisibility(View.VISIBLE);

      for (int i = 0; i < permissions.size(); i++) {
        // A divider goes before every row but the first, so n rows get n-1 lines.
        if (i > 0)
          permissionsLayout.addView(
              inflater.inflate(R.layout.permission_horizontal_line, permissionsLayout, false));
        View v =
            inflater.inflate(R.layout.numbered_permissions_view, permissionsLayout, false);
        TextView numberText = v.findViewById(R.id.permissionNumberText);
        ImageView givenImage = v.findViewById(R.id.permissionGivenImageView);
        numberText.setText(String.valueOf(i + 1));
        numberText.setTextColor(getResources().getColor(defaultTextColor));
        // Highlights the first pending row. The index is recomputed on each pass of the loop.
        if (i == getFirstPendingIndex()) {
          v.setSelected(true);
          numberText.setTextColor(getResources().getColor(selectedTextColor));
        }
        // Granted rows are disabled, and their number is replaced by the given image.
        if (permissions.get(i).granted) {
          v.setEnabled(false);
          numberText.setVisibility(View.GONE);
          givenImage.setVisibility(View.VISIBLE);
        }
        permissionsLayout.addView(v);
      }
    }

    // The text is always for the first pending item, or for the first item when all are granted.
    // It is shown even when the numbered layout is hidden.
    PermissionItem item = permissions.get(getFirstPendingIndex());
    permissionText.setText(item.text);

    permissionsLayout.invalidate();
    permissionsLayout.requestLayout();
  }

  // Override =========================================================================================

  @Override
  public final void onResume() {
    super.onResume();

    boolean granted = true;

    // Refreshes the granted flags, and each item's action string decides which system check
    // applies.
    for (int i = 0; i < permissions.size(); i++) {
      if (permissions.get(i).action.equals(Settings.ACTION_USAGE_ACCESS_SETTINGS)) {
        permissions.get(i).granted = ActivityCheck.isUsageAccessGranted(getActivity());
        ActivityCheck.isUsageAccessGranted(getActivity());
      }
      if (permissions.get(i).action.equals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)) {
        permissions.get(i).granted = Settings.canDrawOverlays(getActivity());
        Settings.canDrawOverlays(getActivity());
      }
    }

    // Stops at the first pending item, so the screen is re-rendered once and only one view event
    // is logged.
    for (int i = 0; i < permissions.size(); i++) {
      if (!permissions.get(i).granted) {
        String cond;
        // The event prefix depends on the host: TutorialScreen inside AnimationActivity, Home
        // otherwise.
        if (getActivity() instanceof AnimationActivity) {
          cond = "TutorialScreen";
        } else {
          cond = "Home";
        }

        renderPermissions(permissionsLayout);

        PermissionItem permission = permissions.get(getFirstPendingIndex());
        // PW1 marks the usage-access step and PW2 the overlay step.
        if (permission.action.equals(Settings.ACTION_USAGE_ACCESS_SETTINGS))
          com.syvano.analytics.Analytics.newEventBuilder(getActivity(), cond.concat("_PW1_view")).log();
        else if (permission.action.equals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION))
          com.syvano.analytics.Analytics.newEventBuilder(getActivity(), cond.concat("_PW2_view")).log();

        granted = false;
        break;
      }
    }

    //If all permissions are granted start main
    if (granted) {
      // This also runs when the list is empty, for example when both permissions were already
      // granted at creation.
      SharedPrefsProvider.getInstance(requireContext()).prefs.edit().putBoolean("isAnimationScreenPassed", true).apply();
      // "Enable optimization" done: auto boost is on.
      prefs.AppPreferences.getInstance(requireContext()).setAutoVpnEnabled(true);
      AppNavigationUtils.startMainOrSlides(getActivity(), "redirectSplashScreen");
    }

  }

  @SuppressLint("NewApi")
  @Override
  public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // These lookups must come before renderPermissions, which writes to permissionText.
    closeImageView = view.findViewById(R.id.closeImageView);
    permissionsLayout = view.findViewById(R.id.multiplePermissionsLayout);
    permissionText = view.findViewById(R.id.permissionTextView);
    permitButton = view.findViewById(R.id.permitButton);

    closeImageView.setOnClickListener(new CloseClickListener(this));

    // Load the permissions that need accepting into a new list.
    permissions = new ArrayList<>();
    // Only missing permissions are added, in a fixed order: usage access first, then overlay.
    if (!ActivityCheck.isUsageAccessGranted(getActivity()))
      permissions.add(new PermissionItem(
          Settings.ACTION_USAGE_ACCESS_SETTINGS,
          getResources().getString(R.string.usage_stats_explanation)));

    if (!Settings.canDrawOverlays(getActivity()))
      permissions.add(new PermissionItem(
          Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
          getResources().getString(R.string.overlay_explanation)));

    // Render the permissions sequence for the permissions not yet accepted.
    renderPermissions(permissionsLayout);

    // Add the click event to the button which will redirect the user to the permissions page.
    permitButton.setOnClickListener(new PermissionClickListener(this));
  }
}
