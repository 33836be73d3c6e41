package android.support.v4.c;

/**
 * A video category: its cid, its name and the address of its thumbnail.
 */
public final class d {

    private int cid;
    private String name;
    private String thumbnail;

    public void a(int cid) {
        this.cid = cid;
    }

    public void b(String name) {
        this.name = name;
    }

    public void c(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int b() {
        return cid;
    }

    public String c() {
        return name;
    }

    public String d() {
        return thumbnail;
    }
}
