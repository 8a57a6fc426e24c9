/*
 * Holds a surname with its id and image as strings. The id has no getter, so only the surname and
 * the image can be read back.
 */
package com.miterix.model;

public class Model_Surname {
    private String id, surname, image;

    public void setId(String id) {
        this.id = id;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
