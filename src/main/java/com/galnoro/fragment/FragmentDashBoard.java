package com.galnoro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.galnoro.lrkmusic.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The root screen: its pages Home, Latest, Profile and Settings, chosen by its own bottom
 * navigation and placed in fragment_dash through the activity's fragment manager.
 */
public class FragmentDashBoard extends Fragment {

    BottomNavigationView bottomNavigation;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        bottomNavigation = view.findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnItemSelectedListener(this::onPageSelected);
        // Only on first creation: after a recreation the fragment manager restores the page it
        // held, and replacing it here would reset it to Home.
        if (savedInstanceState == null) {
            getParentFragmentManager().beginTransaction()
                    .replace(R.id.fragment_dash, new FragmentHome(), getString(R.string.home)).commit();
        }
    }

    private boolean onPageSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Anything but Latest, Profile or Settings opens Home; each selection builds a fresh page,
        // dropping the old one's state.
        Fragment page = itemId == R.id.nav_latest ? new FragmentLatest()
                : itemId == R.id.nav_profile ? new FragmentProfile()
                : itemId == R.id.nav_settings ? new FragmentSetting() : new FragmentHome();
        loadFrag(page, item.getTitle().toString());
        return true;
    }

    /**
     * Selects the page at index: 0 Home, 1 Latest, 2 Profile, 3 Settings.
     */
    public void showHomePage(int index) {
        // Goes through onPageSelected, so the page is replaced and titled as a tap would; index
        // must lie within the menu.
        bottomNavigation.setSelectedItemId(bottomNavigation.getMenu().getItem(index).getItemId());
    }

    /**
     * Shows page and titles the screen with name.
     */
    public void loadFrag(Fragment page, String name) {
        getParentFragmentManager().beginTransaction().replace(R.id.fragment_dash, page, name).commit();
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle(name);
    }
}
