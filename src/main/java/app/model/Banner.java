/*
 * Carries one guide row between the database and the screens as a plain bean: each column has a
 * field with a getter and setter that store and return values unchanged, without checks. Text
 * fields start as "", so a field a query did not fill reads as "" and needs no null test. The byte
 * arrays and createdAt start as null. Only getLogo does any work, decoding the image bytes into a
 * Bitmap each time it is called.
 */
package app.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.sql.Timestamp;

/**
 * A row of tb_clientesGuiaComercial: a guide client (local gc), an agenda entry (ag), a useful
 * phone (tu) or a home banner. The list queries fill only some fields; the other strings stay "".
 */
public class Banner {
    /**
     * Zero until setId runs, since int fields default to 0.
     */
    private int id;
    private String name = "";
    private String local = "";
    private String city = "";
    private String code = "";
    /**
     * Text, like the guide table's category column and like the String that Category.getId
     * returns, so the two compare with equals and need no number conversion.
     */
    private String categoryId = "";
    private String address = "";
    private String number = "";
    private String complement = "";
    private String district = "";
    private String addressCity = "";
    private String state = "";
    /**
     * Five numbered phones, 0 to 4, each with two option strings: the same five-by-three layout
     * DatabaseHelper builds in its phone loop. Adding a sixth phone means a new field trio here
     * and a wider loop there.
     */
    private String phone0 = "";
    private String phone0Option1 = "";
    private String phone0Option2 = "";
    private String phone1 = "";
    private String phone1Option1 = "";
    private String phone1Option2 = "";
    private String phone2 = "";
    private String phone2Option1 = "";
    private String phone2Option2 = "";
    private String phone3 = "";
    private String phone3Option1 = "";
    private String phone3Option2 = "";
    private String phone4 = "";
    private String phone4Option1 = "";
    private String phone4Option2 = "";
    /**
     * Five e-mail slots numbered 0 to 4, like the phones and the guiaEmail columns.
     */
    private String email0 = "";
    private String email1 = "";
    private String email2 = "";
    private String email3 = "";
    private String email4 = "";
    private String site = "";
    private String facebook = "";
    private String twitter = "";
    private String telegram = "";
    private String instagram = "";
    private String youTube = "";
    private String text = "";
    private String status = "";
    private String link = "";
    private String homeBanner = "";
    /**
     * The three gallery images stay raw bytes with no decoding helper, unlike image, which getLogo
     * decodes.
     */
    private byte[] image1;
    private byte[] image2;
    private byte[] image3;
    /**
     * A java.sql.Timestamp rather than a String as in News, so whoever fills it from the stored
     * text must convert it first.
     */
    private Timestamp createdAt;
    private String altered = "";
    /**
     * Has a setter but no raw getter, so getLogo is its only reader.
     */
    private byte[] image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * Setters keep whatever reference they get. Passing null replaces the "" default, and the
     * getter then returns null.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getComplement() {
        return complement;
    }

    public void setComplement(String complement) {
        this.complement = complement;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPhone0() {
        return phone0;
    }

    public void setPhone0(String phone0) {
        this.phone0 = phone0;
    }

    public String getPhone0Option1() {
        return phone0Option1;
    }

    public void setPhone0Option1(String phone0Option1) {
        this.phone0Option1 = phone0Option1;
    }

    public String getPhone0Option2() {
        return phone0Option2;
    }

    public void setPhone0Option2(String phone0Option2) {
        this.phone0Option2 = phone0Option2;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone1Option1() {
        return phone1Option1;
    }

    public void setPhone1Option1(String phone1Option1) {
        this.phone1Option1 = phone1Option1;
    }

    public String getPhone1Option2() {
        return phone1Option2;
    }

    public void setPhone1Option2(String phone1Option2) {
        this.phone1Option2 = phone1Option2;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getPhone2Option1() {
        return phone2Option1;
    }

    public void setPhone2Option1(String phone2Option1) {
        this.phone2Option1 = phone2Option1;
    }

    public String getPhone2Option2() {
        return phone2Option2;
    }

    public void setPhone2Option2(String phone2Option2) {
        this.phone2Option2 = phone2Option2;
    }

    public String getPhone3() {
        return phone3;
    }

    public void setPhone3(String phone3) {
        this.phone3 = phone3;
    }

    public String getPhone3Option1() {
        return phone3Option1;
    }

    public void setPhone3Option1(String phone3Option1) {
        this.phone3Option1 = phone3Option1;
    }

    public String getPhone3Option2() {
        return phone3Option2;
    }

    public void setPhone3Option2(String phone3Option2) {
        this.phone3Option2 = phone3Option2;
    }

    public String getPhone4() {
        return phone4;
    }

    public void setPhone4(String phone4) {
        this.phone4 = phone4;
    }

    public String getPhone4Option1() {
        return phone4Option1;
    }

    public void setPhone4Option1(String phone4Option1) {
        this.phone4Option1 = phone4Option1;
    }

    public String getPhone4Option2() {
        return phone4Option2;
    }

    public void setPhone4Option2(String phone4Option2) {
        this.phone4Option2 = phone4Option2;
    }

    public String getEmail0() {
        return email0;
    }

    public void setEmail0(String email0) {
        this.email0 = email0;
    }

    public String getEmail1() {
        return email1;
    }

    public void setEmail1(String email1) {
        this.email1 = email1;
    }

    public String getEmail2() {
        return email2;
    }

    public void setEmail2(String email2) {
        this.email2 = email2;
    }

    public String getEmail3() {
        return email3;
    }

    public void setEmail3(String email3) {
        this.email3 = email3;
    }

    public String getEmail4() {
        return email4;
    }

    public void setEmail4(String email4) {
        this.email4 = email4;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getTelegram() {
        return telegram;
    }

    public void setTelegram(String telegram) {
        this.telegram = telegram;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public String getYouTube() {
        return youTube;
    }

    public void setYouTube(String youTube) {
        this.youTube = youTube;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getHomeBanner() {
        return homeBanner;
    }

    public void setHomeBanner(String homeBanner) {
        this.homeBanner = homeBanner;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller's edits change this banner's data.
     * The same holds for image2, image3 and their setters.
     */
    public byte[] getImage1() {
        return image1;
    }

    public void setImage1(byte[] image1) {
        this.image1 = image1;
    }

    public byte[] getImage2() {
        return image2;
    }

    public void setImage2(byte[] image2) {
        this.image2 = image2;
    }

    public byte[] getImage3() {
        return image3;
    }

    public void setImage3(byte[] image3) {
        this.image3 = image3;
    }

    /**
     * Null until setCreatedAt runs, so callers formatting it must test for null first.
     */
    public Timestamp getCreatedAt() {
        return createdAt;
    }

    /**
     * Timestamp is mutable and kept by reference, so changing its time after this call also
     * changes the banner's date.
     */
    public void setCreatedAt(Timestamp createdAt) {
        this.createdAt = createdAt;
    }

    public String getAltered() {
        return altered;
    }

    public void setAltered(String altered) {
        this.altered = altered;
    }

    /**
     * Replaces the bytes getLogo decodes next. Null or new byte[0] makes getLogo return null.
     */
    public void setImage(byte[] image) {
        this.image = image;
    }

    /** The image as a bitmap; null when there is none or it can't be decoded. */
    public Bitmap getLogo() {
        // The length test skips the decoder for an empty array. A non-empty array goes to
        // BitmapFactory on every call, with no caching, so repeated calls decode the bytes again.
        return image == null || image.length == 0 ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
    }
}
