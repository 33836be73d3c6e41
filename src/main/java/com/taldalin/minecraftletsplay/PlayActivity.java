/*
 * Shows one video's details and lets the user play, favorite or share it. onCreate resolves colors
 * and wires an app bar offset listener. When online, it also asks VideoItem.fetchHdVideos for the
 * list under Labels.selectedItemId. The callback fills videos and calls loadVideo, which copies
 * the first item into fields, fills the views and wires the play button by source type. The
 * collapsed flag is shared by the offset listener, the saved state and updateMenuIcons, which
 * picks black or white icons from it and the orange star from FavoritesDatabase. Favorites are
 * looked up and stored under Labels.selectedItemId.
 */
package com.taldalin.minecraftletsplay;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.norlelia.database.Favorite;
import com.norlelia.database.FavoritesDatabase;
import com.norlelia.play.OpenYouTubePlayerActivity;
import com.norlelia.util.Labels;
import com.norlelia.util.NetworkHelper;
import com.norlelia.video.VideoItem;
import com.norlelia.youtube.YoutubePlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for the first video fetched under Labels.selectedItemId. As the app bar collapses,
 * the toolbar colors and icons are swapped.
 */
public class PlayActivity extends android.support.v7.app.AppCompatActivity {


    /**
     * Filled only by the fetch callback, and loadVideo reads just its first element.
     */
    List<VideoItem> videos;
    String youtubeId;
    String localPath;
    /**
     * Decides both how the backdrop image is loaded and which player the play button opens:
     * "local", "server_url" or "youtube".
     */
    String sourceType;
    /**
     * The two ends of the toolbar fade. The same instances are reused for every transition and for
     * the restored collapsed look.
     */
    ColorDrawable windowColorDrawable;
    ColorDrawable primaryColorDrawable;
    private int windowBackgroundColor;
    /**
     * Stays null until loadVideo runs with a non-empty list. The favorite button adds nothing
     * while it is null.
     */
    private VideoItem video;
    private ImageView backdropImage;
    private ImageView playButton;
    private String duration;
    private String category;
    private String title;
    private String imageUrl;
    private String description;
    private String catId;
    private TextView titleText;
    private TextView categoryText;
    private TextView durationText;
    private TextView viewsText;
    private TextView channelLinkText;
    private String hits;
    private String key;
    private FavoritesDatabase favoriteStore;
    /**
     * Null until onCreateOptionsMenu runs, which is why the offset listener checks it before
     * calling updateMenuIcons.
     */
    private Menu optionsMenu;
    private NetworkHelper windowHelper;
    /**
     * -1 means not yet measured. The first offset callback stores the app bar's total scroll
     * range, and it is not measured again afterwards.
     */
    int scrollRange = -1;
    /**
     * collapsed means the toolbar shows the collapsed look, with primary background and white
     * icons. expanded means the last offset callback saw the bar at the collapsed position, and
     * leaving that position reverts the look only while it is true.
     */
    boolean expanded = false;
    boolean collapsed = false;

    /**
     * Only the collapsed flag is saved, so scrollRange and expanded start over on recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("imageCollapsed", collapsed);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate and onStart, so later offset callbacks compare against the
        // restored value, and skip the fade: the collapsed toolbar look is put back here.
        collapsed = savedInstanceState.getBoolean("imageCollapsed");
        if (collapsed) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setBackground(primaryColorDrawable);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }

    }

    /**
     * The toolbar starts in the expanded look, with a black back arrow and no title. The favorites
     * store and views are set up before the fetch, and the fetch result is handled only in its
     * callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        setSupportActionBar(toolbar);
        // The empty title here and the single-space title on the collapsing layout leave both bars
        // without title text.
        setTitle("");
        // White is the fallback. The theme's windowBackground is used only when it resolves to a
        // color literal. A drawable or other reference gives a type outside the color range, so
        // the color stays white.
        windowBackgroundColor = Color.WHITE;
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.windowBackground, typedValue, true);
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            windowBackgroundColor = typedValue.data;
        }
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because setSupportActionBar ran above. The up arrow
        // arrives as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);


        // setStatusBarColor needs Lollipop or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }


        windowHelper = new NetworkHelper(this);
        windowHelper.applyRtlLayout(getWindow());

        videos = new ArrayList<VideoItem>();
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(" ");

        windowColorDrawable = new ColorDrawable(windowBackgroundColor);
        primaryColorDrawable = new ColorDrawable(getResources().getColor(R.color.colorPrimary));
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

                // verticalOffset runs from 0 when fully expanded down to minus the total scroll
                // range. With a range of 400, an offset of -400 gives 400 + -400 = 0, the
                // collapsed case, while -399 or 0 take the else branch. The collapsed branch fades
                // to primary over 200 ms and switches to white icons only on the first collapsed
                // callback.
                appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Initialize the size of the scroll
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }


                // Check if the view is collapsed
                if (scrollRange + verticalOffset == 0) {

                    // Repeated callbacks at the collapsed position skip this block because
                    // collapsed is already true, so the fade starts once per collapse.
                    if (!collapsed) {
                        collapsed = true;

                        // updateMenuIcons reads collapsed, so the flag is set before it is called.
                        if (optionsMenu != null) {
                            updateMenuIcons();
                        }

                        // TransitionDrawable draws the first layer and fades to the second once
                        // startTransition runs. A new one is built here, from window color to
                        // primary.
                        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                                windowColorDrawable, primaryColorDrawable});
                        toolbar.setBackground(transition);
                        transition.startTransition(200);

                        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
                    }
                    expanded = true;

                } else {

                    // After a restore with collapsed true, expanded is still false. The first move
                    // away from the collapsed position then does not revert the look; the bar must
                    // reach the collapsed position once first.
                    if (expanded) {
                        if (collapsed) {
                            collapsed = false;
                            if (optionsMenu != null) {
                                updateMenuIcons();
                            }


                            TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                                    primaryColorDrawable, windowColorDrawable});
                            toolbar.setBackground(transition);
                            transition.startTransition(200);

                            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
                        }

                        expanded = false;
                    }
                }
            }
        });

        favoriteStore = new FavoritesDatabase(this);
        backdropImage = (ImageView) findViewById(R.id.backdrop);
        titleText = (TextView) findViewById(R.id.text_title);
        categoryText = (TextView) findViewById(R.id.txt_cat);
        durationText = (TextView) findViewById(R.id.txt_time);
        viewsText = (TextView) findViewById(R.id.txt_view);
        channelLinkText = (TextView) findViewById(R.id.channelLink);
        playButton = (ImageView) findViewById(R.id.imageView3);
        // Without a connection no fetch is made and the views stay empty. Only a toast is shown.
        if (NetworkHelper.isNetworkConnected(this)) {
            VideoItem.fetchHdVideos(this, Labels.selectedItemId, new VideoItem.VideoListListener() {
                @Override
                public void onVideosLoaded(final List<VideoItem> videoItems, VolleyError error) {
                    // A failed request shows the same toast as being offline. On success the items
                    // are appended and loadVideo reads the first.
                    if (error == null) {
                        videos.addAll(videoItems);
                        loadVideo();
                    } else {
                        showToast(getString(R.string.no_internet_title));
                    }
                }
            });
        } else {
            showToast(getString(R.string.no_internet_title));
        }

    }

    /**
     * Returns at once for an empty list, leaving video null. Otherwise it copies the first item's
     * fields into the activity, where the favorite and play actions read them later.
     */
    public void loadVideo() {
        if (videos.size() == 0) return;
        video = videos.get(0);
        key = video.getItemId();
        youtubeId = video.getVideoId();
        catId = video.getCatId();
        category = video.getCategoryName();
        description = video.getVideoDescription();
        duration = video.getVideoDuration();
        imageUrl = video.getVideoThumbnail();
        title = video.getVideoTitle();
        localPath = video.getVideoUrl();
        sourceType = video.getVideoType();
        hits = video.getTotalViews();
        // Each line is a label string, one space, then the value, for example the duration label
        // followed by the raw duration text.
        String videoDuration = getString(R.string.video_duration) + " " + duration;
        String videoCategory = getString(R.string.video_category) + " " + category;
        String videoHits = getString(R.string.video_hits) + " " + hits;

        titleText.setText(title);

        durationText.setText(videoDuration);
        categoryText.setText(videoCategory);
        viewsText.setText(videoHits);
        // The channel text is a single HTML link to the video's watch page. LinkMovementMethod
        // makes the link respond to taps.
        String youtubeUrl = "https://www.youtube.com/watch?v=" + youtubeId;
        channelLinkText.setText(Html.fromHtml("<a href=\"" + youtubeUrl + "\">" + getString(R.string.channelLink) + "</a>"));
        channelLinkText.setMovementMethod(LinkMovementMethod.getInstance());


        WebView wv = (WebView) findViewById(R.id.desweb);
        wv.setBackgroundColor(Color.TRANSPARENT);
        wv.setFocusableInTouchMode(false);
        wv.setFocusable(false);
        wv.getSettings().setDefaultTextEncodingName("UTF-8");
        // Html.fromHtml turns the description into a Spanned. Concatenating it uses its toString,
        // which is the text without the original markup. That text is wrapped in a page that sets
        // the asset font, a grey color and justified alignment.
        Spanned spannedProductDesc = Html.fromHtml(description);
        String html = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/myfonts/Roboto-Regular.ttf\")}body{font-family: MyFont;color: #545454;text-align:justify}</style></head><body>";
        html += spannedProductDesc;
        html += "</body></html>";
        // A null base URL is passed, with UTF-8 given in both the mime type and the encoding,
        // matching the default encoding set above.
        wv.loadDataWithBaseURL(null, html, "text/html;charset=UTF-8", "utf-8", null);


        // local and server_url both load imageUrl. youtube ignores imageUrl and builds the
        // high-quality thumbnail address from youtubeId. Any other sourceType leaves the backdrop
        // empty.
        if (sourceType.equals("local")) {
            Picasso.with(this).load(imageUrl).into(backdropImage);
        } else if (sourceType.equals("server_url")) {
            Picasso.with(this).load(imageUrl).into(backdropImage);
        } else if (sourceType.equals("youtube")) {

            String s = "http://img.youtube.com/vi/" + youtubeId + "/hqdefault.jpg";
            Picasso.with(this).load(s).into(backdropImage);

        }

        // Reads sourceType, localPath and youtubeId from fields at click time. local wraps
        // localPath in a file: Uri and server_url parses it as given, and both open
        // OpenYouTubePlayerActivity with that Uri as the intent data. youtube passes the id as the
        // "id" extra to YoutubePlay. Other types do nothing.
        playButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                //if video source is local
                if (sourceType.equals("local")) {
                    Intent intent = new Intent(null, Uri.parse("file://" + localPath), PlayActivity.this,
                            OpenYouTubePlayerActivity.class);
                    startActivity(intent);

                    //if video source is other url than youtube
                } else if (sourceType.equals("server_url")) {
                    Intent intent = new Intent(null, Uri.parse(localPath), PlayActivity.this,
                            OpenYouTubePlayerActivity.class);
                    startActivity(intent);

                    //if video source is youtube
                } else if (sourceType.equals("youtube")) {
                    Intent intent = new Intent(PlayActivity.this, YoutubePlay.class);
                    intent.putExtra("id", youtubeId);
                    startActivity(intent);
                }
            }
        });
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Stores the menu for the offset listener and the favorite toggle, then sets the icons for the
     * current favorite and collapsed state. Items are addressed by position: 0 is the favorite
     * star and 1 is share.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.video_menu, menu);
        optionsMenu = menu;
        updateMenuIcons();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts as the Back key.
                onBackPressed();
                return true;
            case R.id.menu_fav:
                // Favorites are keyed by Labels.selectedItemId, not by the item's own key. No row
                // means add and show the orange star. Otherwise the row is removed.
                List<Favorite> list = favoriteStore.getFavoriteById(Labels.selectedItemId);

                // Example: a first tap with no stored row adds one and shows the orange star. A
                // second tap finds the row, removes it and shows the border star, white when
                // collapsed and black otherwise.
                if (list.size() == 0) {
                    // A favorite keeps the video's details, so none is added before they have loaded.
                    if (video == null) return true;
                    // The stored row copies title, image, duration, category, source type, hits
                    // and youtubeId from the loaded video.
                    favoriteStore.addFavorite(new Favorite(Labels.selectedItemId, title, imageUrl, duration, category, sourceType, hits, youtubeId));
                    Toast.makeText(getApplicationContext(), getString(R.string.add_favorite_msg), Toast.LENGTH_SHORT).show();
                    optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_star_orange_28dp));

                } else

                {
                    list.get(0).getId().equals(Labels.selectedItemId);

                    favoriteStore.removeFavorite(new Favorite(Labels.selectedItemId));
                    Toast.makeText(getApplicationContext(), getString(R.string.remove_favorite_msg), Toast.LENGTH_SHORT).show();
                    optionsMenu.getItem(0).setIcon(getResources().getDrawable(collapsed ? R.drawable.ic_star_border_white_28dp : R.drawable.ic_star_border_black_28dp));
                }
                return true;
            case R.id.menu_share:
                // The same share text as the main screen: share_link_text plus the store link for
                // this package.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_link_text) +
                        " https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, getString(R.string.send_via_title)));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called from onCreateOptionsMenu and from the offset listener when collapsed changes, so
     * optionsMenu must be non-null. Without a favorite row both icons follow the collapsed look.
     * With a row whose id equals Labels.selectedItemId, the star turns orange in either look, and
     * only the share icon follows the collapsed state.
     */
    public void updateMenuIcons() {
        List<Favorite> list = favoriteStore.getFavoriteById(Labels.selectedItemId);
        if (list.size() == 0) {

            if (!collapsed) {
                optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_star_border_black_28dp));
                optionsMenu.getItem(1).setIcon(getResources().getDrawable(R.drawable.ic_share_black_24dp));
            } else {
                optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_star_border_white_28dp));
                optionsMenu.getItem(1).setIcon(getResources().getDrawable(R.drawable.ic_share_white_24dp));
            }
        } else {
            if (list.get(0).getId().equals(Labels.selectedItemId)) {
                optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_star_orange_28dp));
            }
            if (!collapsed) {
                optionsMenu.getItem(1).setIcon(getResources().getDrawable(R.drawable.ic_share_black_24dp));
            } else {
                optionsMenu.getItem(1).setIcon(getResources().getDrawable(R.drawable.ic_share_white_24dp));
            }
        }
    }

}
