/*
 * Accepts only file names that begin with ".ae", whatever the directory.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class AeFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File file, String s) {
        return s.startsWith(".ae");
    }
}
