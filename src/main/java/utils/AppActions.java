package utils;

public class AppActions {

    /** Brings the main screen back to the home feed. */
    public static final String ACTION_GO_HOME = "com.hasley.india.GO_HOME";
}
