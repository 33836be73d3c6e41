package android.support.v4.graphics.drawable;

/**
 * A favourite video as the favourites store keeps it.
 */
public final class a_2 {

    private final String id;
    private String title;
    private String imageUrl;
    private String duration;
    private String category;
    private String sourceType;
    private String hits;
    private String youtubeId;

    public a_2(String id) {
        this.id = id;
    }

    public a_2(String id, String title, String imageUrl, String duration, String category,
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
    public String a() {
        return id;
    }

    /** The YouTube id. */
    public String b() {
        return youtubeId;
    }

    /** The title. */
    public String c() {
        return title;
    }

    /** The duration. */
    public String d() {
        return duration;
    }

    /** The category name. */
    public String e() {
        return category;
    }

    /** The image address. */
    public String f() {
        return imageUrl;
    }

    /** The source type: youtube, local or server_url. */
    public String g() {
        return sourceType;
    }

    /** The hits. */
    public String h() {
        return hits;
    }
}
