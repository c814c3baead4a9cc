/*
 * Hosts a two-page ViewPager, Home then Profile, and gives both pages the USER_DATA JSON string
 * taken from the SLACK_BUNDLE that SlackLogin sends. The activity is registered on the shared
 * event bus between onCreate and onDestroy. Bus events can request a back step or the next page.
 * Location permission results become bus events that either ask for the current location or report
 * a denial. Back moves one page left and leaves the activity only from the first page.
 */
package ps.exalt.toffyclock.activities.Fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import ps.exalt.toffyclock.R;
import ps.exalt.toffyclock.activities.Auth.Login.view.Login;
import ps.exalt.toffyclock.activities.Fragments.home.view.Home;
import ps.exalt.toffyclock.activities.Fragments.profile.view.Profile;
import ps.exalt.toffyclock.model.BusModel;
import ps.exalt.toffyclock.utils.Constant;
import ps.exalt.toffyclock.utils.EventBus;

public class MainFragment extends AppCompatActivity {

    /**
     * Request codes matched in onRequestPermissionsResult; both lead to the same handling.
     */
    private final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    private final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 2;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    /**
     * Stays null when the bundle or its USER_DATA is missing, and that null is then passed to both
     * pages.
     */
    private String userJSON;
    private FragmentAdapter fragmentAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fragment_activity);
        ButterKnife.bind(this);
        EventBus.getInstance().register(this);
        // Must run before setupViewPager, which copies userJSON into the pages' arguments.
        getArguments();
        // The adapter must exist before setupViewPager adds pages to it.
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        setupViewPager();
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    void getArguments() {
        Bundle bundle;
        try {
            if ((bundle = getIntent().getBundleExtra("SLACK_BUNDLE")) == null) {
                throw new Exception("Bundle not found");
            }
            if (bundle.getString("USER_DATA") == null || bundle.getString("USER_DATA").isEmpty()) {
                throw new Exception("USER_JSON_OBJECT not found");
            }
            userJSON = bundle.getString("USER_DATA");
        } catch (Exception ex) {
            // missing user data is ignored; userJSON stays unset
        }
    }

    /**
     * Uses the same clearing flags as SlackLogin.startApp, so the back stack is reset to Login
     * alone.
     */
    private void returnToAuth() {
        Intent intent = new Intent(MainFragment.this, Login.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }

    private void setupViewPager() {
        // One bundle instance is shared by both fragments, so they read the same USER_DATA value.
        Bundle dataBundle = new Bundle();
        dataBundle.putString("USER_DATA", userJSON);
        Profile profileFragment = new Profile();
        profileFragment.setArguments(dataBundle);
        Home homeFragment = new Home();
        homeFragment.setArguments(dataBundle);
        // The order of adding fixes page positions: Home at 0, Profile at 1.
        fragmentAdapter.addFragment(homeFragment);
        fragmentAdapter.addFragment(profileFragment);
        viewPager.setAdapter(fragmentAdapter);
    }


    @Override
    public void onBackPressed() {
        // For example, on Profile (page 1) back moves to Home (page 0); on Home it runs the
        // default back, which closes the activity.
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    /**
     * On a back event from the bus, performs the same
     * action as the back button.
     *
     * @param cmd - The BusModel cmd sent off
     */
    @Subscribe
    public void backPressed(BusModel cmd) {
        // Otto delivers every BusModel to both subscribers by parameter type, so each one filters
        // on its own bus ID and ignores the rest.
        switch (cmd.getBusID()) {
            case Constant.BUS_ID_BACK_PRESSED:
                onBackPressed();
        }
    }

    @Subscribe
    public void nextPage(BusModel cmd) {
        switch (cmd.getBusID()) {
            case Constant.BUS_ID_NEXT_PAGE:
                // Advances one page, for example from Home at 0 to Profile at 1.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    /**
     * Posts the location event to the bus
     */
    void getCurrentLocation() {
        // This activity only posts the request and does not handle BUS_ID_GET_CURRENT_LOCATION
        // itself.
        EventBus.getInstance().post(new BusModel(Constant.BUS_ID_GET_CURRENT_LOCATION));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Codes other than these two match no case and are ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getCurrentLocation();
                } else {
                    // A denial or a cancelled request is broadcast as BUS_ID_PERMISSION_DENIED.
                    EventBus.getInstance().post(new BusModel(Constant.BUS_ID_PERMISSION_DENIED));
                }
                return;

            case MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getCurrentLocation();
                } else {
                    EventBus.getInstance().post(new BusModel(Constant.BUS_ID_PERMISSION_DENIED));
                }
                return;
        }

    }

    /**
     * The main Adapter for fragments
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        /**
         * Holds the pages; list order is page order, and getCount returns its size.
         */
        private ArrayList<Fragment> mFragmentList = new ArrayList<>();

        public FragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment mFragment) {
            mFragmentList.add(mFragment);
        }
    }

}
