package com.norlelia.database;

/**
 * A favourite video as the favourites store keeps it.
 */
public final class Favorite {

    private final String id;
    private String title;
    private String imageUrl;
    private String duration;
    private String category;
    private String sourceType;
    private String hits;
    private String youtubeId;

    public Favorite(String id) {
        this.id = id;
    }

    public Favorite(String id, String title, String imageUrl, String duration, String category,
                    String sourceType, String hits, String youtubeId) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.duration = duration;
        this.category = category;
        this.sourceType = sourceType;
        this.hits = hits;
        this.youtubeId = youtubeId;
    }

    /** The video's id. */
    public String getId() {
        return id;
    }

    /** The YouTube id. */
    public String getYoutubeId() {
        return youtubeId;
    }

    /** The title. */
    public String getTitle() {
        return title;
    }

    /** The duration. */
    public String getDuration() {
        return duration;
    }

    /** The category name. */
    public String getCategory() {
        return category;
    }

    /** The image address. */
    public String getImageUrl() {
        return imageUrl;
    }

    /** The source type: youtube, local or server_url. */
    public String getSourceType() {
        return sourceType;
    }

    /** The hits. */
    public String getHits() {
        return hits;
    }
}
