/*
 * A plain holder for one video album's bucket id, display name, cover image path and video count,
 * filled through setters and read directly from its public fields or through getCount.
 */
package app.media.data;

public class MediaAlbum {

    public String bucketId;
    public String displayName;
    public String coverPath;
    public int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }


    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setNote(String note) {

    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
