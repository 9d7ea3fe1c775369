/*
 * Seeds the server URL preferences from resources, then hosts screens in nav_host_fragment. Six
 * navigation buttons each replace the shown fragment and add it to the back stack, so Back returns
 * through earlier tabs; a seventh opens PolicyMain as a separate activity. On first creation only,
 * a movieId extra opens RunMovieFragment directly; otherwise NowRunningFilmsFragment is shown.
 * That first fragment is not added to the back stack.
 */
package com.app.filmywood;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.filmywood.Policies.PolicyMain;
import com.app.filmywood.fragments.BookingFragment;
import com.app.filmywood.fragments.MyProfileFragment;
import com.app.filmywood.fragments.NowRunningFilmsFragment;
import com.app.filmywood.fragments.Premium;
import com.app.filmywood.fragments.PreviousFilmsFragment;
import com.app.filmywood.fragments.RunMovieFragment;
import com.app.filmywood.fragments.UpcomingFragment;
import com.app.filmywood.util.Constant;
import com.app.filmywood.util.Util;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //  the server address, before anything reads URLS
        SharedPreferences preferences = getSharedPreferences(Constant.common_data, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // A value is written only when the stored one is empty, so an address saved earlier is
        // kept. Both keys are seeded from the same server_url resource.
        if (preferences.getString(Constant.const_url_base, "").isEmpty()) {
            editor.putString(Constant.const_url_base, getString(R.string.server_url));
        }
        if (preferences.getString(Constant.const_BASE_URL, "").isEmpty()) {
            editor.putString(Constant.const_BASE_URL, getString(R.string.server_url));
        }
        // apply updates the in-memory preferences at once and writes to disk later, so
        // initCommonValues on the next line already sees the seeded values.
        editor.apply();
        Util.initCommonValues(this);

        setContentView(R.layout.activity_main);
        findViewById(R.id.nav_now_running).setOnClickListener(this);
        findViewById(R.id.nav_previous).setOnClickListener(this);
        findViewById(R.id.nav_upcoming).setOnClickListener(this);
        findViewById(R.id.nav_my_plan).setOnClickListener(this);
        findViewById(R.id.nav_my_bookings).setOnClickListener(this);
        findViewById(R.id.nav_profile).setOnClickListener(this);
        findViewById(R.id.nav_legal).setOnClickListener(this);

        // On recreation, the FragmentManager restores the fragment that was showing. Loading
        // another here would put a second fragment over it.
        if (savedInstanceState == null) {
            //  Data Forwarded by SignupActivity / LoginActivity
            String movieId = getIntent().getStringExtra("movieId");
            if (movieId != null && !movieId.isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putString("movieid", movieId);
                bundle.putString("tot_booked", "");
                Fragment fragment = new RunMovieFragment();
                fragment.setArguments(bundle);
                // Not added to the back stack, so Back from this first screen leaves the activity
                // instead of showing an empty container.
                loadFragment(fragment, false);
            } else {
                loadFragment(new NowRunningFilmsFragment(), false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_now_running:
                loadFragment(new NowRunningFilmsFragment(), true);
                break;
            case R.id.nav_previous:
                loadFragment(new PreviousFilmsFragment(), true);
                break;
            case R.id.nav_upcoming:
                loadFragment(new UpcomingFragment(), true);
                break;
            case R.id.nav_my_plan:
                loadFragment(new BookingFragment(), true);
                break;
            case R.id.nav_my_bookings:
                // The pairs are as written: nav_my_plan shows BookingFragment and nav_my_bookings
                // shows Premium.
                loadFragment(new Premium(), true);
                break;
            case R.id.nav_profile:
                loadFragment(new MyProfileFragment(), true);
                break;
            case R.id.nav_legal:
                startActivity(new Intent(MainActivity.this, PolicyMain.class));
                break;
        }
    }

    /**
     * Each tap passes a new fragment instance, so tapping the same tab twice stacks two entries.
     * commit() throws IllegalStateException if it runs after the activity has saved its state.
     */
    public void loadFragment(Fragment fragment, Boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.nav_host_fragment, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
