/*
 * Hosts the main screen: a toolbar, a side drawer of text entries, and one fragment container,
 * R.id.fragment1, whose content showFragment swaps. onCreate sets up ad consent with StartAppSDK,
 * the rating prompt, the drawer and the push switch, routes clicks, and then opens LatestFragment.
 * Each drawer tap goes through onClick. It either swaps the fragment and passes the same title
 * string, used as both tag and toolbar title, to highlightNavItem, or it launches another
 * activity. The drawer is closed afterwards. onBackPressed uses the same fragment manager to
 * choose between closing the drawer, going back to LatestFragment and asking to exit.
 */
package com.taldalin.minecraftletsplay;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.stkent.amplify.prompt.DefaultLayoutPromptView;
import com.github.stkent.amplify.tracking.Amplify;
import com.github.stkent.amplify.tracking.PromptViewEvent;
import com.github.stkent.amplify.tracking.interfaces.IEvent;
import com.github.stkent.amplify.tracking.interfaces.IEventListener;
import com.norlelia.util.NetworkHelper;
import com.onesignal.OneSignal;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.taldalin.minecraftletsplay.getconsent.ConsentActivity;
import com.taldalin.minecraftletsplay.getconsent.PrivacyActivity;

import java.util.ArrayList;

public class MainActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {


    private TextView moreText;
    private TextView adsText;
    /**
     * Drawer row that holds the ads consent entry. onCreate hides it unless App.isEuCountry
     * returns true.
     */
    private LinearLayout adsLayout;
    private SwitchCompat fcmSwitch;
    private ArrayList<Object> objects;
    private Toolbar toolbar;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private TextView latestText, catText, shareText, rateText, privacyText, developedByText;
    private TextView popularText, favText, titleHead;
    private TextView homeText;
    private LinearLayout latestLayout, catLayout, popularLayout, favLayout, homeLayout;
    private NetworkHelper windowHelper;
    /**
     * Set once in onCreate. The drawer clicks and onBackPressed both use it, so they act on the
     * same R.id.fragment1 container.
     */
    private FragmentManager fragmentManager;
    /**
     * Starts true. onCreate turns it false only when App.consentStatus is 1, and the result is
     * passed to StartAppSDK.setUserConsent.
     */
    private boolean userConsent = true;

    /**
     * Runs on first creation and on every recreation. The order matters: setContentView comes
     * before every findViewById, setSupportActionBar comes before the drawer toggle that uses the
     * toolbar, and listeners are attached only after the views are looked up. It always ends by
     * opening a new LatestFragment, also when the activity is recreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The SDK is initialised before the consent value is passed to it.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        if (App.consentStatus == 1) {
            userConsent = false;
        }

        // The consent flag is sent with the current time in milliseconds as its timestamp.
        StartAppSDK.setUserConsent(this,
                "pas",
                System.currentTimeMillis(),
                userConsent);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        // setStatusBarColor exists only from Lollipop on, and the window must draw system bar
        // backgrounds for the color to show. Older versions keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }


        // The rating prompt is requested only on first creation, so a rotation does not ask
        // Amplify again. promptIfReady itself decides whether the prompt is shown. cardView is
        // final so the anonymous listener can reach it.
        if (savedInstanceState == null) {
            final CardView cardView = (CardView) findViewById(R.id.appiraterCard);
            DefaultLayoutPromptView promptView = (DefaultLayoutPromptView) findViewById(R.id.prompt_view);
            promptView.addPromptEventListener(new IEventListener() {
                @Override
                public final void notifyEventTriggered(IEvent event) {
                    // The card is shown on PROMPT_SHOWN and hidden on PROMPT_DISMISSED. Any other
                    // event leaves its visibility as it was.
                    if (event == PromptViewEvent.PROMPT_SHOWN) {
                        cardView.setVisibility(View.VISIBLE);
                    } else if (event == PromptViewEvent.PROMPT_DISMISSED) {
                        cardView.setVisibility(View.GONE);
                    }
                }
            });
            Amplify.getSharedInstance().promptIfReady(promptView);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        windowHelper = new NetworkHelper(MainActivity.this);
        windowHelper.applyRtlLayout(getWindow());
        objects = new ArrayList<>();

        // The toggle ties the drawer to the toolbar's navigation button. Its overridden open and
        // close callbacks only pass through to the superclass.
        android.support.v7.app.ActionBarDrawerToggle actionBarDrawerToggle = new android.support.v7.app.ActionBarDrawerToggle(MainActivity.this,
                drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // Makes the toolbar indicator match the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
        fragmentManager = getSupportFragmentManager();
        latestText = (TextView) findViewById(R.id.textView_latest);
        catText = (TextView) findViewById(R.id.textView_cat);
        popularText = (TextView) findViewById(R.id.textView_popular);
        favText = (TextView) findViewById(R.id.textView_fav);
        rateText = (TextView) findViewById(R.id.textView_rate);
        moreText = (TextView) findViewById(R.id.textView_more);
        privacyText = (TextView) findViewById(R.id.textView_priv);
        adsText = (TextView) findViewById(R.id.textView_ads);
        homeText = (TextView) findViewById(R.id.textView_home);
        shareText = (TextView) findViewById(R.id.textView_share);
        developedByText = (TextView) findViewById(R.id.textView_developedby);
        titleHead = (TextView) findViewById(R.id.title_head);
        fcmSwitch = (SwitchCompat) findViewById(R.id.swithFCM);

        popularLayout = (LinearLayout) findViewById(R.id.ll_popular);
        latestLayout = (LinearLayout) findViewById(R.id.ll_latest);
        catLayout = (LinearLayout) findViewById(R.id.ll_cat);
        favLayout = (LinearLayout) findViewById(R.id.ll_fav);
        homeLayout = (LinearLayout) findViewById(R.id.ll_home);

        adsLayout = (LinearLayout) findViewById(R.id.ll_ads);
        // The ads entry opens ConsentActivity. It stays visible only when App.isEuCountry returns
        // true.
        if (!App.isEuCountry(getApplicationContext())) {
            adsLayout.setVisibility(View.GONE);
        }

        // Ten TextViews share this activity as their listener, and onClick tells them apart by
        // view id. The surrounding LinearLayouts get no listener.
        latestText.setOnClickListener(this);
        catText.setOnClickListener(this);
        popularText.setOnClickListener(this);
        favText.setOnClickListener(this);
        rateText.setOnClickListener(this);
        moreText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        adsText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        homeText.setOnClickListener(this);

        // "my_fcm" defaults to true, so OneSignal is told here only when false was stored earlier.
        // The switch is set before its listener is attached, so this setChecked does not write the
        // preference back.
        if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean("my_fcm", true)) {
            fcmSwitch.setChecked(false);
            OneSignal.setSubscription(false);
        }
        fcmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Each toggle stores the new state with apply() and then hands it to OneSignal. The
                // next launch then restores the same choice.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().
                        putBoolean("my_fcm", isChecked).apply();
                OneSignal.setSubscription(isChecked);
            }
        });
        // The Roboto font is loaded from assets and applied only to titleHead.
        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        titleHead.setTypeface(mTypeface);

        // The tag, toolbar title and highlight all use the same menu_latest string, so
        // highlightNavItem marks the row that matches the fragment shown.
        showFragment(new LatestFragment(), getString(R.string.menu_latest), fragmentManager);
        toolbar.setTitle(getString(R.string.menu_latest));
        highlightNavItem(getString(R.string.menu_latest));
    }

    /**
     * Replaces whatever is in R.id.fragment1 with fragment, registered under tag. The transaction
     * is not added to the back stack, so Back never pops fragments and onBackPressed handles
     * navigation itself. commit() is asynchronous: the new fragment is in place only once the
     * pending transaction runs.
     */
    private static void showFragment(android.support.v4.app.Fragment fragment, String tag,
                                     FragmentManager fragMgr) {
        FragmentTransaction ft = fragMgr.beginTransaction();
        // fragment open transition
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.replace(R.id.fragment1, fragment, tag);
        ft.commit();
    }

    /**
     * Back is handled in three steps. An open drawer is closed first. On LatestFragment the user
     * is asked before finish(). Any other fragment is replaced by LatestFragment. Because the
     * drawer check comes first, one press never both closes the drawer and changes the screen.
     */
    @Override
    public void onBackPressed() {
        android.support.v4.app.Fragment fragment = fragmentManager.findFragmentById(R.id.fragment1);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            if (fragment instanceof LatestFragment) {
                //LatestFragment -- close the app
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
                builder.setTitle(getString(R.string.app_name));
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setMessage(getString(R.string.exit_dialog));
                builder.setPositiveButton(getString(R.string.btnYes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                finish();
                            }
                        });
                // No does nothing beyond the dialog's own dismissal, so the activity keeps
                // running.
                builder.setNegativeButton(getString(R.string.btnNo),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
                builder.show();
            } else {
                //NOT LatestFragment -- open LatestFragment
                showFragment(new LatestFragment(), getString(R.string.menu_latest), fragmentManager);
                toolbar.setTitle(getString(R.string.menu_latest));
                highlightNavItem(getString(R.string.menu_latest));
            }
        }
    }

    /**
     * The toolbar's home button opens the drawer. Every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(Gravity.START);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Both the home and the category entries open a CategoryFragment. An id that matches no branch
     * only closes the drawer.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.textView_home) {
            showFragment(new CategoryFragment(), getString(R.string.menu_category), fragmentManager);
            toolbar.setTitle(getString(R.string.menu_category));
            highlightNavItem(getString(R.string.menu_category));

        } else if (id == R.id.textView_latest) {
            showFragment(new LatestFragment(), getString(R.string.menu_latest), fragmentManager);
            toolbar.setTitle(getString(R.string.menu_latest));
            highlightNavItem(getString(R.string.menu_latest));

        } else if (id == R.id.textView_cat) {
            showFragment(new CategoryFragment(), getString(R.string.menu_category), fragmentManager);
            toolbar.setTitle(getString(R.string.menu_category));
            highlightNavItem(getString(R.string.menu_category));

        } else if (id == R.id.textView_popular) {
            showFragment(new MostViewedFragment(), getString(R.string.menu_popular), fragmentManager);
            toolbar.setTitle(getString(R.string.menu_popular));
            highlightNavItem(getString(R.string.menu_popular));

        } else if (id == R.id.textView_fav) {
            showFragment(new FavoritesFragment(), getString(R.string.menu_favorite), fragmentManager);
            toolbar.setTitle(getString(R.string.menu_favorite));
            highlightNavItem(getString(R.string.menu_favorite));

        } else if (id == R.id.textView_share) {
            // Shares plain text: the share_link_text string followed by a store link built from
            // this app's package name, offered through a chooser titled with send_via_title.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_link_text) +
                    " https://play.google.com/store/apps/details?id=" + getPackageName());
            intent.setType("text/plain");
            startActivity(Intent.createChooser(intent, getString(R.string.send_via_title)));

        } else if (id == R.id.textView_rate) {
            String packageName = getPackageName();
            // Logs the package name at error level before the store is opened.
            Log.e("package:", packageName);
            // The market: scheme is tried first. If no installed app handles it,
            // ActivityNotFoundException is caught and the same details page is opened over http by
            // whatever handles web links.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://play.google.com/store/apps/details?id="
                                + packageName)));
            }

        } else if (id == R.id.textView_more) {
            // play_more_apps is a string resource, parsed as a Uri and opened with ACTION_VIEW.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_more_apps))));

        } else if (id == R.id.textView_priv) {
            startActivity(new Intent(MainActivity.this, PrivacyActivity.class));

        } else if (id == R.id.textView_ads) {
            startActivity(new Intent(MainActivity.this, ConsentActivity.class));

        }

        // Runs after every branch, including those that start another activity, so the drawer is
        // shut when the user returns.
        drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Gives one drawer row the dark background and clears it from the others, chosen by comparing
     * tag with the menu strings. Only homeLayout, latestLayout, popularLayout and favLayout are
     * touched. catLayout never is, and the category tag lights homeLayout. A tag that matches none
     * of the five strings leaves every background as it was.
     */
    private void highlightNavItem(String tag) {
        if (tag.equals(getString(R.string.menu_home))) {
            homeLayout.setBackground(getResources().getDrawable(R.drawable.bg_nav_text_dark));
            favLayout.setBackground(null);
            latestLayout.setBackground(null);
            popularLayout.setBackground(null);

        } else if (tag.equals(getString(R.string.menu_latest))) {
            latestLayout.setBackground(getResources().getDrawable(R.drawable.bg_nav_text_dark));
            favLayout.setBackground(null);
            homeLayout.setBackground(null);
            popularLayout.setBackground(null);

        } else if (tag.equals(getString(R.string.menu_popular))) {
            popularLayout.setBackground(getResources().getDrawable(R.drawable.bg_nav_text_dark));
            latestLayout.setBackground(null);
            homeLayout.setBackground(null);
            favLayout.setBackground(null);

        } else if (tag.equals(getString(R.string.menu_category))) {
            latestLayout.setBackground(null);
            homeLayout.setBackground(getResources().getDrawable(R.drawable.bg_nav_text_dark));
            favLayout.setBackground(null);
            popularLayout.setBackground(null);

        } else if (tag.equals(getString(R.string.menu_favorite))) {
            favLayout.setBackground(getResources().getDrawable(R.drawable.bg_nav_text_dark));
            latestLayout.setBackground(null);
            homeLayout.setBackground(null);
            popularLayout.setBackground(null);
        }
    }
}
