/*
 * Inflates fragment_setting, ties its switch to the notification status Methods reports, and fills
 * tv_version with the package's versionName.
 */
package com.galnoro.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galnoro.lrkmusic.R;
import com.galnoro.utils.Methods;

/**
 * Whether notifications are allowed, asked for by a tap, and the app's version.
 */
public class FragmentSetting extends Fragment {

    CompoundButton notificationSwitch;
    Methods methods;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        methods = new Methods(getActivity());
        notificationSwitch = view.findViewById(R.id.switch_notification);
        // A tap toggles the switch by itself, so the handler sets it back to what
        // getPerNotificationStatus reports, opening the permission dialog first when the status is
        // off.
        notificationSwitch.setOnClickListener(v -> {
            if (!methods.getPerNotificationStatus()) {
                methods.permissionDialog();
            }
            notificationSwitch.setChecked(methods.getPerNotificationStatus());
        });
        // If the package lookup fails, tv_version keeps its layout text.
        try {
            String versionName = requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName;
            ((TextView) view.findViewById(R.id.tv_version)).setText(getString(R.string.version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the status on each return, so a permission granted through the dialog or the
        // system settings shows here.
        notificationSwitch.setChecked(methods.getPerNotificationStatus());
    }
}
