/*
 * Holds one news row. Text fields start as "", the image as null and views as 0, so an item that
 * was never filled reads as empty rather than null. Dates stay as the stored text, unparsed.
 */
package app.model;

/** A row of tb_Noticias: one news item. */
public class News {
    private int id;
    private String title = "";
    private String subtitle = "";
    private byte[] image;
    private String text = "";
    private String createdDate = "";
    private String updatedDate = "";
    /**
     * A plain int counter, 0 until setAppViews runs.
     */
    private int views;
    private String status = "";
    private String altered = "";
    private String city = "";
    private String category = "";
    private String subcategory = "";
    private String link = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller's edits show in this item.
     */
    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCreatedAt() {
        return createdDate;
    }

    /**
     * Stored as the text given, so ordering items by these values compares strings unless a caller
     * parses them.
     */
    public void setCreatedAt(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getUpdatedAt() {
        return updatedDate;
    }

    public void setUpdatedAt(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public int getViews() {
        return views;
    }

    /**
     * Writes the same views field that getViews reads, despite the different name. A negative
     * value is stored as is.
     */
    public void setAppViews(int views) {
        this.views = views;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAltered() {
        return altered;
    }

    public void setAltered(String altered) {
        this.altered = altered;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public String getLink() {
        return link;
    }

    /**
     * Stores the link without checking it, so an empty or malformed value reaches whoever opens
     * it.
     */
    public void setLink(String link) {
        this.link = link;
    }
}
