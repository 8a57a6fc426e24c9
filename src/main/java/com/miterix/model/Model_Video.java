/*
 * Holds one video's id, title, cover image and link as strings with plain getters and setters.
 * Activity_Video fills the title, image and link from video_title, cover_img and video_link, and
 * leaves the id null.
 */
package com.miterix.model;

public class Model_Video {
    private String videoId, videoTitle, videoimage, videolink;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoimage() {
        return videoimage;
    }

    public void setVideoimage(String videoimage) {
        this.videoimage = videoimage;
    }

    public String getVideolink() {
        return videolink;
    }

    public void setVideolink(String videolink) {
        this.videolink = videolink;
    }
}
