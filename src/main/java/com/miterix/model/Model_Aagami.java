/*
 * Holds an event's code, date, title, description and image as plain strings, with no checks in
 * any setter. Model_Nivedan, Model_Sandesh and Model_Upyogi extend it unchanged, so a change here
 * reaches all three.
 */
package com.miterix.model;

public class Model_Aagami {
    private String code, date, title, desc, image;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
