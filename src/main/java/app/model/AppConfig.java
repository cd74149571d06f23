/*
 * Holds one config row in memory. Every text field starts as "", so its getter returns "" rather
 * than null until a setter stores something else. The two logo arrays stay null until they are
 * set.
 */
package app.model;

/** A row of tb_configApp: the app's settings for one city (title, logos, version). */
public class AppConfig {
    private int id;
    private String title = "";
    private String city = "";
    /**
     * Kept as raw bytes. The getters return the stored array itself, not a copy, so a caller's
     * edits change this object too.
     */
    private byte[] developerLogo;
    private byte[] splashLogo;
    private String altered = "";
    private String version = "";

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public byte[] getDeveloperLogo() {
        return developerLogo;
    }

    public void setDeveloperLogo(byte[] developerLogo) {
        this.developerLogo = developerLogo;
    }

    public byte[] getSplashLogo() {
        return splashLogo;
    }

    public void setSplashLogo(byte[] splashLogo) {
        this.splashLogo = splashLogo;
    }

    public String getAltered() {
        return altered;
    }

    public void setAltered(String altered) {
        this.altered = altered;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
