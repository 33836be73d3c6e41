package com.taldalin.minecraftletsplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import com.norlelia.play.OpenYouTubePlayerActivity;
import com.norlelia.util.Labels;
import com.norlelia.youtube.YoutubePlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    @Before
    public void setUp() throws Exception {
        Host.server();
    }

    static PlayActivity open(String id) throws Exception {
        // The static selection is set before the activity is built, so it is in place when the
        // activity starts.
        Labels.selectedItemId = id;
        final PlayActivity play = Robolectric.buildActivity(PlayActivity.class).setup().get();
        // A non-empty title marks that the video's details have arrived.
        Host.waitFor(() -> ((TextView) play.findViewById(R.id.text_title)).length() > 0);
        return play;
    }

    private static Intent pressPlay(String id) throws Exception {
        PlayActivity play = open(id);
        play.findViewById(R.id.imageView3).performClick();
        return shadowOf(play).getNextStartedActivity();
    }

    @Test
    public void showsTheChosenVideosDetailsAndDescription() throws Exception {
        PlayActivity play = open("3");
        assertEquals("First night survival", ((TextView) play.findViewById(R.id.text_title)).getText().toString());
        assertEquals("Category: Survival", ((TextView) play.findViewById(R.id.txt_cat)).getText().toString());
        assertEquals("Duration: 09:12", ((TextView) play.findViewById(R.id.txt_time)).getText().toString());
        assertEquals("Views: 4200", ((TextView) play.findViewById(R.id.txt_view)).getText().toString());
        // The description reaches the WebView through loadDataWithBaseURL, so its HTML is read
        // from the last such call.
        assertTrue(shadowOf((android.webkit.WebView) play.findViewById(R.id.desweb)).getLastLoadDataWithBaseURL().data.contains("Shelter before dark."));
    }

    @Test
    public void thePlayButtonStartsThePlayerOfEachSourceType() throws Exception {
        // Ids 3, 2 and 1 are a local file, a file on a server and a YouTube video, and each must
        // start its own player with its own address.
        Intent local = pressPlay("3");
        assertEquals(OpenYouTubePlayerActivity.class.getName(), local.getComponent().getClassName());
        assertEquals("file:///sdcard/Movies/first-night.mp4", local.getDataString());
        Intent server = pressPlay("2");
        assertEquals(OpenYouTubePlayerActivity.class.getName(), server.getComponent().getClassName());
        assertEquals("http://videos.example/media/castle2.mp4", server.getDataString());
        // The player is built from the intent pressPlay returned, to check that it hands the same
        // URI to the VideoView it adds as the first child of content.
        OpenYouTubePlayerActivity player = Robolectric.buildActivity(OpenYouTubePlayerActivity.class, server).setup().get();
        VideoView video = (VideoView) ((android.view.ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://videos.example/media/castle2.mp4", shadowOf(video).getVideoURIString());

        Intent youtube = pressPlay("1");
        assertEquals(YoutubePlay.class.getName(), youtube.getComponent().getClassName());
        // YoutubePlay must load the embed page for the video's YouTube id into its WebView.
        YoutubePlay embed = Robolectric.buildActivity(YoutubePlay.class, youtube).setup().get();
        android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) embed.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/embed/Kd9a1Castle1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void shareOffersTheAppsLink() throws Exception {
        PlayActivity play = open("1");
        shadowOf(play).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(play).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(play.getPackageName()));
    }
}
