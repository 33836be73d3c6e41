package com.taldalin.minecraftletsplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taldalin.minecraftletsplay.getconsent.ConsentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host would (not part of the test run): the video API stand-in on a free
 * port, then the manifest's launcher activity, followed to the first screen of videos, which it
 * prints. Run it with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Host.server();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // activity starts as null, so the loop builds at least one screen, and it only ends once a
        // MainActivity has been built.
        while (!(activity instanceof MainActivity)) {
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("Opened " + activity.getClass().getSimpleName());
            if (activity instanceof ConsentActivity) {
                System.out.println("Tapping " + ((TextView) activity.findViewById(R.id.btnAgree)).getText());
                activity.findViewById(R.id.btnAgree).performClick();
            }
            // The lambda needs an effectively final copy because activity is reassigned on every
            // pass.
            final Activity current = activity;
            if (!(activity instanceof MainActivity)) {
                // peekNextStartedActivity leaves the intent queued while waiting, so the get on
                // the next line can still take it as the intent for the next pass.
                Host.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
                intent = shadowOf(current).getNextStartedActivity();
            }
        }
        final ListView list = activity.findViewById(R.id.lsv_latest);
        Host.waitFor(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
        System.out.println("== " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle() + " ==");
        // The adapter's count includes the footer, so a count of 6 with one footer prints 5 rows.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(text(row, R.id.text_title) + " | " + text(row, R.id.text_time)
                    + " | " + text(row, R.id.text_view) + " views");
        }
        View more = VideoListsTest.footer(list);
        if (more.getVisibility() == View.VISIBLE) {
            System.out.println("[" + ((TextView) more).getText() + "]");
        }
    }

    /**
     * Assumes the view with this id in the row is a TextView; any other view type throws
     * ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
