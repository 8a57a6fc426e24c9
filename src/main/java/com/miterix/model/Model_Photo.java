/*
 * Holds a photo gallery's code, date, description, image, month, year and name as strings, each
 * set without checks. Description, month and year have setters but no getters. Model_Whatsapp
 * extends this class unchanged, so both kinds of gallery share these fields.
 */
package com.miterix.model;

public class Model_Photo {
    private String photocode, photodate, photodesc, photoimage, photomonth, photoyear, photoname;

    public String getPhotocode() {
        return photocode;
    }

    public void setPhotocode(String photocode) {
        this.photocode = photocode;
    }

    public String getPhotodate() {
        return photodate;
    }

    public void setPhotodate(String photodate) {
        this.photodate = photodate;
    }

    public void setPhotodesc(String photodesc) {
        this.photodesc = photodesc;
    }

    public String getPhotoimage() {
        return photoimage;
    }

    public void setPhotoimage(String photoimage) {
        this.photoimage = photoimage;
    }

    public void setPhotomonth(String photomonth) {
        this.photomonth = photomonth;
    }

    public void setPhotoyear(String photoyear) {
        this.photoyear = photoyear;
    }

    public String getPhotoname() {
        return photoname;
    }

    public void setPhotoname(String photoname) {
        this.photoname = photoname;
    }
}
