/*
 * Holds one server playlist's id, name, image and count as strings; it is Serializable, and
 * toString gives the name alone.
 */
package com.galnoro.item;

import java.io.Serializable;

public class ItemServerPlayList implements Serializable {

    private final String id, name, image, count;

    public ItemServerPlayList(String id, String name, String image, String count) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
