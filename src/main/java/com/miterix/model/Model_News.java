/*
 * Holds a news item's code, date, title, description and image as strings, each set without
 * checks. The date has a setter but no getter, so it is stored but cannot be read through this
 * class.
 */
package com.miterix.model;

public class Model_News {
    private String newscode, newsdate, newstitle, newsdesc, newsimage;

    public String getNewscode() {
        return newscode;
    }

    public void setNewscode(String newscode) {
        this.newscode = newscode;
    }

    public void setNewsdate(String newsdate) {
        this.newsdate = newsdate;
    }

    public String getNewstitle() {
        return newstitle;
    }

    public void setNewstitle(String newstitle) {
        this.newstitle = newstitle;
    }

    public String getNewsdesc() {
        return newsdesc;
    }

    public void setNewsdesc(String newsdesc) {
        this.newsdesc = newsdesc;
    }

    public String getNewsimage() {
        return newsimage;
    }

    public void setNewsimage(String newsimage) {
        this.newsimage = newsimage;
    }
}
