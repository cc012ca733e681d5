/*
 * Picks out stale challenge preview images for deletion.
 */
package app.challenge;

import java.io.File;
import java.io.FileFilter;

public final class ExpiredPreviewFilter implements FileFilter {
   // Accepts challenge preview images older than one week
   @Override
   public final boolean accept(File file) {
      String name = file.getName();
      // Only plain files match. 604800000 ms is 7 × 86400000, and the comparison is strict, so a
      // file modified exactly a week ago is kept.
      return file.isFile() && file.lastModified() + 604800000L < System.currentTimeMillis() && name.endsWith(".png")
              && name.startsWith("chPrev_");
   }
}
