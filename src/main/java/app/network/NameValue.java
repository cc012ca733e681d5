/*
 * Holds one name and value pair, both final. Neither field is checked for null here.
 */
package app.network;

/**
 * One form field of a request: HttpRequest encodes name=value pairs in list order.
 */
public final class NameValue {
    public final String name;
    public final String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
