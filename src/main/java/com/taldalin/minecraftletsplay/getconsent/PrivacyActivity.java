/*
 * Displays the privacy policy in a WebView inside a card, with a progress bar shown until content
 * is chosen. If any network reports itself connected, the policy HTML is downloaded with Volley,
 * wrapped in a page that styles it with a font from the app's assets, and loaded. If the download
 * fails, or no network is connected, the copy bundled in the app's assets is loaded instead. The
 * toolbar's up arrow acts as back.
 */
package com.taldalin.minecraftletsplay.getconsent;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.taldalin.minecraftletsplay.R;

public class PrivacyActivity extends AppCompatActivity {

    WebView webView;
    private Toolbar toolbar;
    private ScrollView scrollView;
    ProgressBar progressBar;
    CardView privacyCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        // Only the up arrow depends on this; a null action bar leaves the screen usable without
        // it.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        webView = (WebView)findViewById(R.id.webView);
        scrollView = (ScrollView)findViewById(R.id.scrollView);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        privacyCard = (CardView)findViewById(R.id.privacyCard);

        // The card stays hidden and the spinner visible until one of the three load paths below
        // swaps them.
        privacyCard.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        boolean connected = false;
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr != null) {
            // connected turns true if any single network reports CONNECTED; a null manager or null
            // array leaves it false and forces the bundled copy.
            NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
            if (netInfo != null)
                for (int i = 0; i < netInfo.length; i++)
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        connected = true;
        }

        if (connected) {
            // Volley runs the request off the main thread and delivers both listeners on the main
            // thread, so they may touch the views directly.
            StringRequest stringRequest = new StringRequest("https://policy.example/privacy.html",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            privacyCard.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);

                            String mimeType = "text/html;charset=UTF-8";
                            String encoding = "utf-8";
                            String pretext = "<html><head>"
                                    + "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/myfonts/Roboto-Regular.ttf\")}body{font-family: MyFont;text-align:justify}</style>"
                                    + "</head><body>";
                            String posttext = "</body></html>";

                            String myHtmlString = pretext + response + posttext;
                            // The MIME type names UTF-8 and the encoding argument matches it, so
                            // the wrapped page is decoded as UTF-8.
                            webView.loadDataWithBaseURL(null, myHtmlString, mimeType, encoding, null);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Fall back to the bundled policy when the download fails
                            webView.loadUrl("file:///android_asset/privacy.html");
                            // This path and the offline one reveal the card right after starting
                            // the load, not after the page finishes.
                            privacyCard.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
            // A new request queue is built for each activity instance; the null stack argument
            // lets Volley choose its default HTTP stack.
            Volley.newRequestQueue(this, null).add(stringRequest);
        } else {
            // No network means no download is attempted at all.
            webView.loadUrl("file:///android_asset/privacy.html");
            privacyCard.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives as android.R.id.home and is handled like
            // back, closing this screen; any other item goes to the superclass.
            case android.R.id.home:
                this.onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
