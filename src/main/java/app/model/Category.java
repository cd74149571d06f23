/*
 * Keeps one category row, exposing the int id only as a String and the image only as a decoded
 * Bitmap. Code and status can be set but have no getters.
 */
package app.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** A row of tb_guiacategoria: a business guide category. */
public class Category {
    private int id;
    private String code = "";
    private String title = "";
    private String status = "";
    private byte[] image;

    /** The id as text, the form the category preference stores. */
    public String getId() {
        // String.valueOf turns id 7 into "7", and an id never set into "0".
        return String.valueOf(id);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public Bitmap getImage() {
        return image == null || image.length == 0 ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
    }
}
