/*
 * Shows the user's profile and a menu of links, and switches which rows appear based on the login
 * state in SharedPref and the Constant.isSubscriptionEnabled flag. onCreateView binds the views
 * and click handlers, then calls updateLoginState. When the user is logged in, that method shows
 * the cached name and email and starts loadProfile. loadProfile saves the server's reply back into
 * SharedPref and calls setVariables to repaint the header from it. setVariables shows the stored
 * plan, or asks the server through checkSubscription when the user isn't subscribed. Menu rows
 * either start an activity or push a fragment into the host's container, and account deletion goes
 * through a bottom sheet and then deleteAccount.
 */
package com.galnoro.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.galnoro.asyncTask.LoadDeleteAccount;
import com.galnoro.asyncTask.LoadProfile;
import com.galnoro.asyncTask.LoadSubscriptionPlan;
import com.galnoro.interfaces.ProfileListener;
import com.galnoro.interfaces.SubscriptionPlanListener;
import com.galnoro.interfaces.SuccessListener;
import com.galnoro.item.ItemSubscriptionPlan;
import com.galnoro.lrkmusic.LoggedDevicesActivity;
import com.galnoro.lrkmusic.MainActivity;
import com.galnoro.lrkmusic.ProfileEditActivity;
import com.galnoro.lrkmusic.R;
import com.galnoro.lrkmusic.SubscriptionActivity;
import com.galnoro.lrkmusic.SuggestionActivity;
import com.galnoro.lrkmusic.TransactionActivity;
import com.galnoro.utils.Constant;
import com.galnoro.utils.Methods;
import com.galnoro.utils.SharedPref;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Several handlers cast requireActivity() to MainActivity to set the action bar, so this fragment
 * must be hosted by MainActivity or those clicks throw ClassCastException.
 */
public class FragmentProfile extends Fragment {

    /**
     * These views are bound once in onCreateView, and every other method reads them, so none of
     * those methods may run before the view is created.
     */
    TextView nameText, emailText, favText, myPlaylistText, logoutText, downloadsText, recentText, suggestSongText, subsPlanText, subsPlanName, expiresOnText, transactionText, loggedDeviceText, deleteAccountText;
    ImageView profileImage, editIcon, favIcon, suggestIcon, transactionIcon, subsPlanIcon, loggedDeviceIcon, deleteAccountIcon;
    /**
     * SharedPref is the single store the header reads from; loadProfile and checkSubscription
     * write server data into it before the header is repainted.
     */
    SharedPref sharedPref;
    Methods methods;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // SharedPref and Methods are built here, before updateLoginState and the click handlers
        // use them.
        sharedPref = new SharedPref(getActivity());
        methods = new Methods(getActivity());
        profileImage = view.findViewById(R.id.iv_profile);
        editIcon = view.findViewById(R.id.iv_prof_edit);
        nameText = view.findViewById(R.id.tv_prof_fname);
        emailText = view.findViewById(R.id.tv_prof_email);
        subsPlanName = view.findViewById(R.id.tv_prof_current_subs_plan);
        expiresOnText = view.findViewById(R.id.tv_prof_expires_on);
        myPlaylistText = view.findViewById(R.id.tv_prof_myplaylist);
        favText = view.findViewById(R.id.tv_prof_fav);
        suggestSongText = view.findViewById(R.id.tv_prof_suggest_song);
        logoutText = view.findViewById(R.id.tv_prof_logout);
        deleteAccountText = view.findViewById(R.id.tv_prof_delete_ac);
        downloadsText = view.findViewById(R.id.tv_prof_downloads);
        subsPlanText = view.findViewById(R.id.tv_prof_subs_plan);
        subsPlanIcon = view.findViewById(R.id.iv_prof_subs_plan);
        transactionText = view.findViewById(R.id.tv_prof_transaction);
        transactionIcon = view.findViewById(R.id.iv_prof_transaction);
        loggedDeviceText = view.findViewById(R.id.tv_prof_logged_device);
        loggedDeviceIcon = view.findViewById(R.id.iv_prof_logged_device);
        deleteAccountIcon = view.findViewById(R.id.iv_prof_delete_ac);
        suggestIcon = view.findViewById(R.id.iv_prof_suggest);
        favIcon = view.findViewById(R.id.iv_prof_fav);
        recentText = view.findViewById(R.id.tv_prof_recent);

        // logoutText acts as either a login or a logout button, depending on the label
        // updateLoginState gives it, but its click always goes to methods.clickLogin.
        editIcon.setOnClickListener(this::openProfileEdit);
        myPlaylistText.setOnClickListener(this::openMyPlaylist);
        favText.setOnClickListener(this::openFavourites);
        downloadsText.setOnClickListener(this::openDownloads);
        recentText.setOnClickListener(this::openRecentSongs);
        suggestSongText.setOnClickListener(this::openSuggestion);
        subsPlanText.setOnClickListener(this::openSubscription);
        transactionText.setOnClickListener(this::openTransactions);
        logoutText.setOnClickListener(this::onLoginClick);
        deleteAccountText.setOnClickListener(this::onDeleteAccountClick);
        loggedDeviceText.setOnClickListener(this::openLoggedDevices);

        // Runs last because it reads and changes every view bound above.
        updateLoginState();
        return view;
    }

    /**
     * Treats the user as logged out when the logged flag is false or the stored user ID is empty.
     * In that case it hides all account-only rows and labels the button login. Otherwise it shows
     * those rows, adds the plan, transaction and device rows only when subscriptions are enabled,
     * and fills in the cached name and email. It then starts loadProfile to refresh them.
     */
    private void updateLoginState() {
        // Example: the logged flag is true but the stored ID is "", so the user is still treated
        // as logged out and sees the reduced layout.
        if (!sharedPref.isLogged() || sharedPref.getUserID().equals("")) {
            logoutText.setText(getString(R.string.login));
            editIcon.setVisibility(View.GONE);
            emailText.setVisibility(View.GONE);
            subsPlanName.setVisibility(View.GONE);
            expiresOnText.setVisibility(View.GONE);
            deleteAccountText.setVisibility(View.GONE);
            deleteAccountIcon.setVisibility(View.GONE);
            favText.setVisibility(View.GONE);
            suggestIcon.setVisibility(View.GONE);
            suggestSongText.setVisibility(View.GONE);
            favIcon.setVisibility(View.GONE);
            subsPlanText.setVisibility(View.GONE);
            subsPlanIcon.setVisibility(View.GONE);
            transactionText.setVisibility(View.GONE);
            transactionIcon.setVisibility(View.GONE);
            loggedDeviceText.setVisibility(View.GONE);
            loggedDeviceIcon.setVisibility(View.GONE);
        } else {
            logoutText.setText(getString(R.string.logout));
            editIcon.setVisibility(View.VISIBLE);
            emailText.setVisibility(View.VISIBLE);
            subsPlanName.setVisibility(View.VISIBLE);
            expiresOnText.setVisibility(View.VISIBLE);
            deleteAccountText.setVisibility(View.VISIBLE);
            deleteAccountIcon.setVisibility(View.VISIBLE);
            favText.setVisibility(View.VISIBLE);
            suggestIcon.setVisibility(View.VISIBLE);
            suggestSongText.setVisibility(View.VISIBLE);
            favIcon.setVisibility(View.VISIBLE);
            if (Constant.isSubscriptionEnabled) {
                subsPlanText.setVisibility(View.VISIBLE);
                subsPlanIcon.setVisibility(View.VISIBLE);
                transactionText.setVisibility(View.VISIBLE);
                transactionIcon.setVisibility(View.VISIBLE);
                loggedDeviceText.setVisibility(View.VISIBLE);
                loggedDeviceIcon.setVisibility(View.VISIBLE);
            } else {
                subsPlanText.setVisibility(View.GONE);
                subsPlanIcon.setVisibility(View.GONE);
                transactionText.setVisibility(View.GONE);
                transactionIcon.setVisibility(View.GONE);
                loggedDeviceText.setVisibility(View.GONE);
                loggedDeviceIcon.setVisibility(View.GONE);
            }
            // Cached values are shown at once so the header isn't blank while loadProfile waits on
            // the network.
            nameText.setText(sharedPref.getUserName());
            emailText.setText(sharedPref.getUserEmail());
            loadProfile();
        }
    }

    /**
     * The edit icon is hidden when logged out, but the login check is repeated here so a stray
     * click only shows a toast instead of opening the editor.
     */
    private void openProfileEdit(View view) {
        if (sharedPref == null || !sharedPref.isLogged() || sharedPref.getUserID().equals("")) {
            Toast.makeText(getActivity(), getString(R.string.not_log), Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(getActivity(), ProfileEditActivity.class));
        }
    }

    /**
     * Hides the last fragment in the manager's list instead of replacing it, so its state
     * survives. The transaction goes on the back stack, so Back removes the playlist fragment and
     * the hidden one shows again. The tag, back-stack name and action-bar title all use the
     * myplaylist string, and the up arrow is enabled.
     */
    private void openMyPlaylist(View view) {
        FragmentMyPlaylist fragmentMyPlaylist = new FragmentMyPlaylist();
        FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        List<Fragment> fragmentList = requireActivity().getSupportFragmentManager().getFragments();
        // The empty check matters because get(size - 1) would throw on an empty list.
        if (!fragmentList.isEmpty()) fragmentTransaction.hide(fragmentList.get(fragmentList.size() - 1));
        fragmentTransaction.add(R.id.fragment, fragmentMyPlaylist, requireActivity().getString(R.string.myplaylist));
        fragmentTransaction.addToBackStack(requireActivity().getString(R.string.myplaylist));
        fragmentTransaction.commit();
        Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setTitle(requireActivity().getString(R.string.myplaylist));
        Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Passes an isFromApp extra set to true; how it is read is up to LoggedDevicesActivity.
     */
    private void openLoggedDevices(View view) {
        Intent intent = new Intent(getActivity(), LoggedDevicesActivity.class);
        intent.putExtra("isFromApp", true);
        startActivity(intent);
    }

    /**
     * Same hide, add and back-stack steps as openMyPlaylist, keyed by the favourite string.
     */
    private void openFavourites(View view) {
        FragmentFav fragmentFav = new FragmentFav();
        FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        List<Fragment> fragmentList = requireActivity().getSupportFragmentManager().getFragments();
        if (!fragmentList.isEmpty()) fragmentTransaction.hide(fragmentList.get(fragmentList.size() - 1));
        fragmentTransaction.add(R.id.fragment, fragmentFav, requireActivity().getString(R.string.favourite));
        fragmentTransaction.addToBackStack(requireActivity().getString(R.string.favourite));
        fragmentTransaction.commit();
        Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setTitle(requireActivity().getString(R.string.favourite));
        Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Opens the downloads fragment only when methods.checkPerAudio returns true for the
     * download-page request code. Otherwise this click does nothing further here.
     */
    private void openDownloads(View view) {
        if (methods.checkPerAudio(Constant.REQ_AUDIO_DOWNLOAD_PAGE)) {
            FragmentDownloads fragmentDownloads = new FragmentDownloads();
            FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            List<Fragment> fragmentList = requireActivity().getSupportFragmentManager().getFragments();
            if (!fragmentList.isEmpty()) fragmentTransaction.hide(fragmentList.get(fragmentList.size() - 1));
            fragmentTransaction.add(R.id.fragment, fragmentDownloads, requireActivity().getString(R.string.downloads));
            fragmentTransaction.addToBackStack(requireActivity().getString(R.string.downloads));
            fragmentTransaction.commit();
            Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setTitle(requireActivity().getString(R.string.downloads));
            Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Same hide, add and back-stack steps as openMyPlaylist, keyed by the recently_played string.
     */
    private void openRecentSongs(View view) {
        FragmentRecentSongs fragmentRecentSongs = new FragmentRecentSongs();
        FragmentTransaction fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        List<Fragment> fragmentList = requireActivity().getSupportFragmentManager().getFragments();
        if (!fragmentList.isEmpty()) fragmentTransaction.hide(fragmentList.get(fragmentList.size() - 1));
        fragmentTransaction.add(R.id.fragment, fragmentRecentSongs, requireActivity().getString(R.string.recently_played));
        fragmentTransaction.addToBackStack(requireActivity().getString(R.string.recently_played));
        fragmentTransaction.commit();
        Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setTitle(requireActivity().getString(R.string.recently_played));
        Objects.requireNonNull(((MainActivity) requireActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }

    private void openSuggestion(View view) {
        startActivity(new Intent(getActivity(), SuggestionActivity.class));
    }

    private void openSubscription(View view) {
        startActivity(new Intent(getActivity(), SubscriptionActivity.class));
    }

    private void openTransactions(View view) {
        startActivity(new Intent(getActivity(), TransactionActivity.class));
    }

    private void onLoginClick(View view) {
        methods.clickLogin();
    }

    /**
     * Only opens a confirmation sheet; the account is deleted only if the user confirms there.
     */
    private void onDeleteAccountClick(View view) {
        showLogoutSheet();
    }

    /**
     * Dismisses the sheet first, so it is gone before deleteAccount shows its progress dialog.
     */
    private void onConfirmDelete(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        deleteAccount();
    }

    /**
     * Static because it needs only the dialog it closes.
     */
    private static void onCancelDelete(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Re-runs updateLoginState only when SharedPref says the user is logged in but the email row
     * is still hidden, which is the logged-out layout. Example: the screen was built logged out,
     * the user logs in elsewhere and returns, and the full profile now appears. Constant.isUpdate
     * is then cleared before setVariables runs, so each raised flag causes exactly one repaint.
     */
    @Override
    public void onResume() {
        // A hidden email row is the marker that the logged-out layout is currently on screen.
        if (sharedPref != null && sharedPref.isLogged() && emailText != null && emailText.getVisibility() == View.GONE) {
            updateLoginState();
        }
        if (Constant.isUpdate) {
            Constant.isUpdate = Boolean.FALSE;
            setVariables();
        }
        super.onResume();
    }

    /**
     * Repaints the header only from SharedPref values, and reaches the network only through
     * checkSubscription when the user isn't subscribed. It skips Picasso when no image URL is
     * stored, so the existing profile image stays.
     */
    public void setVariables() {
        nameText.setText(sharedPref.getUserName());
        emailText.setText(sharedPref.getUserEmail());
        if (!sharedPref.getUserImage().equals("")) Picasso.get().load(sharedPref.getUserImage()).into(profileImage);
        if (Constant.isSubscriptionEnabled) {
            if (sharedPref.getIsSubscribed()) {
                // The plan name gets a trailing space, and the expiry line is the expires_on
                // string, a space, then the stored date.
                subsPlanName.setText(sharedPref.getSubscriptionPlanName().concat(" "));
                expiresOnText.setText(getString(R.string.expires_on).concat(" ").concat(sharedPref.getSubscriptionPlanExpireOn()));
                subsPlanName.setVisibility(View.VISIBLE);
                expiresOnText.setVisibility(View.VISIBLE);
            } else {
                subsPlanName.setVisibility(View.GONE);
                expiresOnText.setVisibility(View.GONE);
                // The plan lines stay hidden until the server confirms an active plan.
                checkSubscription();
            }
        } else {
            // Hides the subscription rows again so that a repaint can never show them while
            // subscriptions are disabled.
            subsPlanText.setVisibility(View.GONE);
            subsPlanIcon.setVisibility(View.GONE);
            transactionText.setVisibility(View.GONE);
            transactionIcon.setVisibility(View.GONE);
            loggedDeviceText.setVisibility(View.GONE);
            loggedDeviceIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when there is no network. Otherwise it sends the stored user ID, and only a
     * reply with both success and isActive equal to "1" changes anything. Any other reply leaves
     * the stored subscription and the screen as they were.
     */
    private void checkSubscription() {
        if (methods.isNetworkAvailable()) {
            LoadSubscriptionPlan loadSubscriptionPlan = new LoadSubscriptionPlan(new SubscriptionPlanListener() {
                @Override
                public void onStart() {
                }
                @Override
                public void onEnd(String success, String isActive, String message, ArrayList<ItemSubscriptionPlan> arrayList) {
                    if (success.equals("1") && isActive.equals("1")) {
                        // Saves only the first plan in the returned list as the active
                        // subscription, with the subscribed flag set to true.
                        sharedPref.setSubscriptionDetails(true, arrayList.get(0).getId(), arrayList.get(0).getTitle(), arrayList.get(0).getAmount(), arrayList.get(0).getExpireOn(), arrayList.get(0).getDeviceLimit(), arrayList.get(0).isAdsOn(), arrayList.get(0).isDownloadOn());
                        // Re-reads the flag from SharedPref after writing it, so the branch
                        // follows what was actually stored.
                        if (sharedPref.getIsSubscribed()) {
                            subsPlanName.setText(sharedPref.getSubscriptionPlanName().concat(" "));
                            expiresOnText.setText(getString(R.string.expires_on).concat(" ").concat(sharedPref.getSubscriptionPlanExpireOn()));
                            subsPlanName.setVisibility(View.VISIBLE);
                            expiresOnText.setVisibility(View.VISIBLE);
                        } else {
                            subsPlanName.setVisibility(View.GONE);
                            expiresOnText.setVisibility(View.GONE);
                            refreshSubscription(FragmentProfile.this);
                        }
                    }
                }
            }, methods.getAPIRequest("https://server.example/api/v1/check_user_plan", 0, "", "", "", "", "", "", "", "", "", "", "", "", "", sharedPref.getUserID(), "", null));
            loadSubscriptionPlan.doWork("https://server.example/api/v1/check_user_plan");
        }
    }

    /**
     * Runs checkSubscription again on the given fragment instance.
     */
    static void refreshSubscription(FragmentProfile fragmentProfile) {
        fragmentProfile.checkSubscription();
    }

    /**
     * Does nothing but show a toast when offline. Otherwise it shows a progress dialog that can't
     * be cancelled, blocking input until the reply arrives. The dialog is dismissed first in onEnd
     * whatever the outcome. Success and message both "1" shows a toast and logs out through
     * methods.loadLogout. Success "1" with any other message shows the server's user_msg. Any
     * other success value shows a generic server error.
     */
    private void deleteAccount() {
        if (methods.isNetworkAvailable()) {
            // requireContext throws if the fragment is detached, so this must run while the
            // fragment is attached.
            ProgressDialog progressDialog = new ProgressDialog(requireContext());
            progressDialog.setMessage(getResources().getString(R.string.deleting));
            progressDialog.setCancelable(false);
            progressDialog.show();
            LoadDeleteAccount loadDeleteAccount = new LoadDeleteAccount(new SuccessListener() {
                @Override
                public void onStart() {
                }
                @Override
                public void onEnd(String success, String message, String user_msg) {
                    progressDialog.dismiss();
                    if (success.equals("1")) {
                        if (message.equals("1")) {
                            Toast.makeText(requireContext(), getString(R.string.account_del_succ), Toast.LENGTH_SHORT).show();
                            methods.loadLogout(sharedPref);
                        } else {
                            Toast.makeText(requireContext(), user_msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(requireContext(), getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }, methods.getAPIRequest("https://server.example/api/v1/account_delete", 0, "", "", "", "", "", "", "", "", "", "", "", "", "", sharedPref.getUserID(), "", null));
            loadDeleteAccount.execute("https://server.example/api/v1/account_delete");
        } else {
            Toast.makeText(requireContext(), getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for the profile of the stored user ID. Success and message both "1" saves name, email,
     * phone and image URL into SharedPref, then calls setVariables, so the header is always drawn
     * from the store. A "-2" in either success or message shows the invalid-user dialog with
     * successmsg. Any other message under success "1" logs out, and any other success value shows
     * a server error toast.
     */
    private void loadProfile() {
        if (methods.isNetworkAvailable()) {
            LoadProfile loadProfile = new LoadProfile(new ProfileListener() {
                @Override
                public void onStart() {
                }
                @Override
                public void onEnd(String success, String message, String successmsg, String otp, String name, String email, String phone, String imgUrl) {
                    // The reply can arrive after the fragment is detached, and getString and the
                    // toasts need an activity, so late replies are dropped.
                    if (getActivity() != null) {
                        if (success.equals("1")) {
                            if (message.equals("1")) {
                                sharedPref.setUserName(name);
                                sharedPref.setUserEmail(email);
                                sharedPref.setUserMobile(phone);
                                sharedPref.setUserImage(imgUrl);
                                setVariables();
                            } else if (message.equals("-2")) {
                                methods.getInvalidUserDialog(successmsg);
                            } else {
                                methods.loadLogout(sharedPref);
                            }
                        } else if (success.equals("-2")) {
                            methods.getInvalidUserDialog(successmsg);
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.err_server), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }, methods.getAPIRequest("https://server.example/api/v1/profile", 0, "", "", "", "", "", "", "", "", "", "", "", "", "", sharedPref.getUserID(), "", null));
            loadProfile.execute("https://server.example/api/v1/profile");
        } else {
            // Unlike checkSubscription, an offline profile load tells the user with a toast.
            Toast.makeText(getActivity(), getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reuses the logout bottom-sheet layout and relabels it for account deletion. The views are
     * looked up on the dialog after setContentView, so they come from the inflated layout.
     */
    private void showLogoutSheet() {
        // The root is null because the bottom sheet, not a parent here, lays out this view.
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_logout, null);
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(view);
        (dialog.getWindow().findViewById(com.payu.ui.R.id.design_bottom_sheet)).setBackgroundResource(android.R.color.transparent);
        dialog.show();

        MaterialButton btnDelete = dialog.findViewById(R.id.btn_bottom_logout);
        MaterialButton btnCancel = dialog.findViewById(R.id.btn_bottom_cancel);
        TextView tvTitle = dialog.findViewById(R.id.tv1);
        TextView tvMsg = dialog.findViewById(R.id.tv2);

        // Overwrites the layout's logout wording, so the same sheet asks about deleting the
        // account.
        tvTitle.setText(getString(R.string.delete_ac));
        tvMsg.setText(getString(R.string.sure_delete_ac));
        btnDelete.setText(getString(R.string.delete));
        // Both lambdas capture the dialog so each handler can dismiss it; only the delete button
        // goes on to deleteAccount.
        btnDelete.setOnClickListener(v -> onConfirmDelete(dialog, v));
        btnCancel.setOnClickListener(v -> onCancelDelete(dialog, v));
    }
}
