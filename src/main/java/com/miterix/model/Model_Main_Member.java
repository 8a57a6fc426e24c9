package com.miterix.model;

/**
 * The head of a family as the family list shows it: a member's names and image, with the id of
 * the family.
 */
public class Model_Main_Member extends Model_Parivar_Member {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
