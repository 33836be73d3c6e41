package com.taldalin.minecraftletsplay;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class SplashActivity extends android.support.v7.app.AppCompatActivity {

	private TextView appNameView;
	private boolean euUser = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
		}

		appNameView = (TextView) findViewById(R.id.tvAppName);

		// Only users in the consent countries with consentStatus 0 are sent to the consent screen.
		euUser = App.isEuCountry(getApplicationContext());
		if(euUser && App.consentStatus == 0) {
			Intent intent = new Intent(SplashActivity.this, com.taldalin.minecraftletsplay.getconsent.ConsentActivity.class);
			// NEW_TASK with CLEAR_TASK empties the back stack, so Back from the consent screen
			// cannot return here.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_CLEAR_TASK
			);
			intent.putExtra("nextActivity", "main");
			startActivity(intent);
		} else {

			final int SPLASH_DISPLAY_LENGHT = 1000;

			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						int waited = 0;
						// Each pass sleeps 50 ms but adds 100, so the loop runs 1000 / 100 = 10
						// times, about 500 ms in all.
						while (waited < SPLASH_DISPLAY_LENGHT) {
							sleep(50);
							waited +=100;
						}
					} catch (InterruptedException e) {

					} 
					finally {
						// This runs in finally, so MainActivity starts even if the sleep is
						// interrupted; but not once the user has left the splash, nor from a splash
						// recreated by a rotation, whose new one starts its own wait.
						if (!isFinishing() && !isChangingConfigurations()) {
							Intent intent = new Intent(getApplicationContext(), MainActivity.class);
							startActivity(intent);
							finish(); 
						}
					}
				}
			};
			thread.start();
			
		}
	}      
}
