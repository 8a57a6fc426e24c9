/*
 * Holds thirteen strings about one family member: names, contact details, date of birth,
 * occupation, grade, blood group, maternal fields, image and address. Every setter stores its
 * value without checks, and a field never set reads back as null. Model_Main_Member extends this
 * class with a family id.
 */
package com.miterix.model;

public class Model_Parivar_Member {
    private String fname, mname, lname, mobile, email, dob, occupation, grade, bloodgroup, maternal, maternalcity, image, address;

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Email has no getter, so a stored email cannot be read back through this class.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getBloodgroup() {
        return bloodgroup;
    }

    public void setBloodgroup(String bloodgroup) {
        this.bloodgroup = bloodgroup;
    }

    public String getMaternal() {
        return maternal;
    }

    public void setMaternal(String maternal) {
        this.maternal = maternal;
    }

    public String getMaternalcity() {
        return maternalcity;
    }

    public void setMaternalcity(String maternalcity) {
        this.maternalcity = maternalcity;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Address has no getter either; it is stored only.
     */
    public void setAddress(String address) {
        this.address = address;
    }
}
