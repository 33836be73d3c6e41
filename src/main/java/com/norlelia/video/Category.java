package com.norlelia.video;

/**
 * A video category: its cid, its name and the address of its thumbnail.
 */
public final class Category {

    private int cid;
    private String name;
    private String thumbnail;

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
