/*
 * Adds a premium button above the list that opens SubscriptionActivity, and fills the list from
 * the server's home list.
 */
package com.galnoro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.galnoro.item.ItemSong;
import com.galnoro.lrkmusic.R;
import com.galnoro.lrkmusic.SubscriptionActivity;
import com.galnoro.utils.Constant;
import com.galnoro.utils.SharedPref;

import java.util.List;

/**
 * The subscription banner and the server's home songs, most viewed first.
 */
public class FragmentHome extends FragmentList {

    Button subscriptionBanner;

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        subscriptionBanner = new Button(requireContext());
        subscriptionBanner.setText(R.string.get_premium);
        subscriptionBanner.setOnClickListener(v -> startActivity(new Intent(getActivity(), SubscriptionActivity.class)));
        ((ViewGroup) view).addView(subscriptionBanner, 0);
        changeSubscriptionVisibility();
        // super starts the load, so the button is already in place when the list fills.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The banner shows while subscriptions are on and the user has no plan.
     */
    public void changeSubscriptionVisibility() {
        // Both flags are read only when this runs, so the button doesn't follow later changes by
        // itself.
        boolean isShown = Constant.isSubscriptionEnabled && !new SharedPref(requireContext()).getIsSubscribed();
        subscriptionBanner.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    @Override
    protected List<?> load() throws Exception {
        return methods.getList("home", "", "", "", ItemSong::new);
    }
}
