/*
 * A language or category entry: its numeric id and its shown name.
 */
package pojo;

public class ModelLanguageAndCategory {
    public int id;
    public String name;
}
