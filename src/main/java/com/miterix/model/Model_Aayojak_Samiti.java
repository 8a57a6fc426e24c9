/*
 * Holds an id, an aayojak and an image as plain strings, each read and set through its own getter
 * and setter with no checks.
 */
package com.miterix.model;

public class Model_Aayojak_Samiti {
    private String id, aayojak, image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAayojak() {
        return aayojak;
    }

    public void setAayojak(String aayojak) {
        this.aayojak = aayojak;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
