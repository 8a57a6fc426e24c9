/*
 * Holds one picture of a gallery: a gallery code that can only be set, and an image that can be
 * set and read.
 */
package com.miterix.model;

public class Model_Photo_Detail {
    private String gallerycode, galleryimage;

    public void setGallerycode(String gallerycode) {
        this.gallerycode = gallerycode;
    }

    public String getGalleryimage() {
        return galleryimage;
    }

    public void setGalleryimage(String galleryimage) {
        this.galleryimage = galleryimage;
    }
}
