/*
 * Turns JSON video records into objects that hold their fields as strings, and fetches lists of
 * them over HTTP. Both fetch methods send a GET through one lazily built Volley queue and parse
 * the response's "HD_VIDEO" array into one item per element. Each then answers its listener once,
 * with either the list and a null error or a null list and an error. The page fetch also reports a
 * count read from the items' "num" field.
 */
package com.norlelia.video;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VideoItem {

    private String itemId, catId, categoryName, videoUrl,
            videoId, videoTitle, videoDuration, videoDescription, videoThumbnail, videoType,
            totalViews;

    /** Made on the first fetch and shared by all later ones, so its threads are started once. */
    private static RequestQueue sharedQueue;

    /**
     * Reads the keys in the order listed; a missing key throws, is printed and ends reading, so
     * that field and every later one stay null while the object is still built.
     */
    public VideoItem(JSONObject item) {
        try {
            itemId = item.getString("id");
            catId = item.getString("cat_id");
            categoryName = item.getString("category_name");
            videoUrl = item.getString("video_url");
            videoId = item.getString("video_id");
            videoTitle = item.getString("video_title");
            videoDuration = item.getString("video_duration");
            videoDescription = item.getString("video_description");
            videoThumbnail = item.getString("video_thumbnail_b");
            videoType = item.getString("video_type");
            totalViews = item.getString("total_views");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getItemId() {
        return itemId;
    }

    public String getCatId() {
        return catId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public String getVideoDescription() {
        return videoDescription;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getTotalViews() {
        return totalViews;
    }

    /**
     * Synchronized so two threads making the first call cannot each build a queue; the application
     * context keeps the shared queue from holding on to the caller's own context.
     */
    private static synchronized RequestQueue requestQueue(Context context) {
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(context.getApplicationContext(), null);
        }
        return sharedQueue;
    }

    public static void fetchHdVideos(Context context, String id, VideoListListener listener) {
        final RequestQueue queue = requestQueue(context);
        // For id "12" the request carries the query string video_id=12 to that host.
        final String url = "http://" + "videos.example" + "/api/minecraft.php?video_id=" + id;
        queue.add(new StringRequest(url, response -> {
            try {
                final JSONObject jObj = new JSONObject(response);
                final JSONArray videoArray = jObj.getJSONArray("HD_VIDEO");
                final List<VideoItem> list = new ArrayList<>();
                for (int i = 0; i < videoArray.length(); i++) {
                    final JSONObject videoObj = videoArray.getJSONObject(i);
                    // An element that lacks a key still becomes an item, with null fields from
                    // that key on.
                    list.add(new VideoItem(videoObj));
                }
                // An empty array gives an empty list and no error.
                listener.onVideosLoaded(list, null);
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse failures are wrapped so the listener always gets a VolleyError.
                listener.onVideosLoaded(null, new VolleyError(e));
            }
        }, volleyError -> {
            // Network and HTTP failures reach the listener as Volley reported them.
            listener.onVideosLoaded(null, volleyError);
        }));
    }

    public static void fetchVideoPage(Context context, String url, VideoPageListener listener) {
        final RequestQueue queue = requestQueue(context);
        queue.add(new StringRequest(url, response -> {
            try {
                final JSONObject jObj = new JSONObject(response);
                final JSONArray videoArray = jObj.getJSONArray("HD_VIDEO");
                final List<VideoItem> list = new ArrayList<>();
                // The reported number is taken from the last item's "num" field.
                int totalCount = 0;
                for (int i = 0; i < videoArray.length(); i++) {
                    final JSONObject videoObj = videoArray.getJSONObject(i);
                    list.add(new VideoItem(videoObj));
                    // A missing "num" key goes to the catch, which reports an error; a non-numeric
                    // value throws NumberFormatException, which that catch does not handle.
                    totalCount = Integer.parseInt(videoObj.getString("num"));
                }
                // For items whose "num" values are 5, 7 and 9, the count is 9; with no items it
                // stays 0.
                listener.onPageLoaded(list, totalCount, null);
            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse failure the count is 0 and the list is null.
                listener.onPageLoaded(null, 0, new VolleyError(e));
            }
        }, volleyError -> {
            listener.onPageLoaded(null, 0, volleyError);
        }));
    }

    /**
     * The list is null on every error path and the error is null on success.
     */
    public interface VideoPageListener {

        void onPageLoaded(List<VideoItem> list, int totalCount, VolleyError volleyError);

    }

    /**
     * Same contract as the page listener, without a count.
     */
    public interface VideoListListener {

        void onVideosLoaded(List<VideoItem> list, VolleyError volleyError);

    }

}
