/*
 * Opens a named asset as an input stream, or throws IOException.
 */
package su.prineno.games.framework;

import java.io.IOException;
import java.io.InputStream;

public interface AssetOpener {

    public InputStream open(String fileName) throws IOException;
}
