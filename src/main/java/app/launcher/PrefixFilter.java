/*
 * FilenameFilter that accepts an entry when its bare name starts with the prefix. It ignores the
 * directory argument.
 */
package app.launcher;

import java.io.File;
import java.io.FilenameFilter;

public final class PrefixFilter implements FilenameFilter {
  public final String prefix;

  public PrefixFilter(String prefix) {
    this.prefix = prefix;
  }

  @Override
  public final boolean accept(File file, String name) {
    return name.startsWith(prefix);
  }
}
