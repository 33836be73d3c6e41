/*
 * Shows a portrait consent screen and records the answer both in the static App.consentStatus and
 * in default shared preferences under "consent_status". Refusing stores 1 and swaps to a closing
 * panel whose button leaves. Agreeing stores 2 and leaves at once. Leaving goes through
 * exitScreen, which either opens the main screen in a fresh task or just finishes, depending on
 * the launching intent's "nextActivity" extra.
 */
package com.taldalin.minecraftletsplay.getconsent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldalin.minecraftletsplay.App;
import com.taldalin.minecraftletsplay.MainActivity;
import com.taldalin.minecraftletsplay.R;

public class ConsentActivity extends AppCompatActivity {

    LinearLayout layoutStart;
    LinearLayout layoutEnd;
    private Toolbar toolbar;
    private String nextActivity;
    private TextView topText;
    private Button agreeButton;
    private Button disagreeButton;
    private Button closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);

        // Null when the launching intent has no such extra; exitScreen then simply finishes.
        nextActivity = getIntent().getStringExtra("nextActivity");

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        layoutStart = (LinearLayout)findViewById(R.id.layoutStart);
        layoutEnd = (LinearLayout) findViewById(R.id.layoutEnd);

        topText = (TextView)findViewById(R.id.tvTop);

        topText.setText(getString(R.string.consent_text_top));
        agreeButton = (Button)findViewById(R.id.btnAgree);
        disagreeButton = (Button)findViewById(R.id.btnDisagree);
        closeButton = (Button)findViewById(R.id.btnClose);

        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refusal does not leave immediately: the choice panel is hidden and the closing
                // panel with the close button is shown.
                layoutStart.setVisibility(View.GONE);
                layoutEnd.setVisibility(View.VISIBLE);

                App.consentStatus = 1;
                // apply writes the preference asynchronously, while the static field changes at
                // once.
                preferences.edit().putInt("consent_status", App.consentStatus).apply();
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agreement is stored before exitScreen, so the status is already 2 when the main
                // screen starts.
                App.consentStatus = 2;
                preferences.edit().putInt("consent_status", App.consentStatus).apply();

                exitScreen();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitScreen();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // 0 means no answer has been given yet; back then behaves as usual and skips the
        // main-screen route, while any stored answer leaves through exitScreen.
        if (App.consentStatus != 0) {
            exitScreen();
        } else {
            super.onBackPressed();
        }
    }

    private void exitScreen() {
        // Only the exact value "main" routes onward; null or any other value returns to whatever
        // launched this screen.
        if (nextActivity!=null && nextActivity.equals("main")) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TASK with NEW_TASK drops this screen and everything below it, so pressing back
            // from the main screen cannot return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            finish();
        }
    }

}
