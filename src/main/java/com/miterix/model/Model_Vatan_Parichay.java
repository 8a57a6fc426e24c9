/*
 * Holds an id, title, description, date and image as plain strings, each set without checks. The
 * id can be set but has no getter, so only the other four fields can be read back.
 */
package com.miterix.model;

public class Model_Vatan_Parichay {
    private String id, title, description, date, image;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
