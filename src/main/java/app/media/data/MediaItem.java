/*
 * A serializable record for one media entry: its file path, display name, and size, date and
 * duration as ready-to-show text, plus an int type that tells entry kinds apart.
 */
package app.media.data;

import java.io.Serializable;

public class MediaItem implements Serializable {

    public String path;
    private String date;
    public String displayName;
    private String duration;
    private String size;
    /**
     * Set to 1 for entries built from real files or MediaStore rows, and to 2 for the filler
     * entries that the status fragments insert between them.
     */
    public int type;

    public String getPath() {
        return path;
    }

    public void setType(int type) {
        this.type = type;
    }

    // the id is accepted but not stored
    public void setPlaceholder(String id) {

    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getType() {
        return type;
    }
}
