package statussaver;

import java.io.Serializable;

/**
 * A saved status file: its path and its type (1 = video).
 */
public class ModelWhatsAppStatus implements Serializable {
    public String path;
    public int type;
}
