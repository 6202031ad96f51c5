package pojo;

/**
 * The paging state of one list of videos.
 */
public class ModelLoadingHelper {
    public boolean loading = false;
    public boolean noMoreData = false;
    /** The page that the next request asks for. */
    public int page = 0;
    /** The user whose list it is; null for the signed-in user's. */
    public UserModel user;
}
