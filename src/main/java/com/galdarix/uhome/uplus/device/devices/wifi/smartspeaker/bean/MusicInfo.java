/*
 * Holds one song's details as strings: id, title, artist, album, duration, play URL, two cover
 * images, lyric and an error code. Each field is stored and returned exactly as given, with no
 * parsing, checking or defaults.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean;

/**
 * One song of a music search answer ("musicinfo"), as the speaker is told to play it.
 */
public class MusicInfo {

    private String id;
    private String title;
    private String artist;
    private String album;
    /**
     * Kept as text; this class applies no unit or number format, so it holds whatever form the
     * source sent.
     */
    private String duration;
    private String url;
    /**
     * The normal cover address is stored apart from the high-definition one below; neither falls
     * back to the other when empty.
     */
    private String imgUrl;
    private String hdImgUrl;
    private String lyric;
    /**
     * Stays a string; this class never reads it to decide anything.
     */
    private String errorCode;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getHdImgUrl() {
        return hdImgUrl;
    }

    public void setHdImgUrl(String hdImgUrl) {
        this.hdImgUrl = hdImgUrl;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
