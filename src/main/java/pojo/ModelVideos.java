package pojo;

import java.io.Serializable;

public class ModelVideos implements Serializable {
    public int id;
    public String title;
    public String description;
    public String videoUrl;
    public String thumbUrl;
    public int userId;
    public String userName;
    public String displayType;
    /** The list type it was loaded for (AppUtils.buildVideoRequest). */
    public int type;
}
