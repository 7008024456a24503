package glen.valey.webservice;

/**
 * The same helpers as glen.valey.util.Glen_valey_BitmapCompression, under the name the maker imports.
 */
public class Glen_valey_BitmapCompression extends glen.valey.util.Glen_valey_BitmapCompression {
}
