package com.galnoro.item;

/**
 * An album, artist or category of the catalogue; type is the name SongByCatActivity is opened
 * with for it.
 */
public class ItemAlbums {

    private final String id, name, image, type;

    public ItemAlbums(String id, String name, String image, String type) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * Only the name, so anything that prints the item shows just that.
     */
    @Override
    public String toString() {
        return name;
    }
}
