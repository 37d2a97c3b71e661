// Stand-in for the host program's project: the file it was opened from, if any.
package com.renlerex.smc.api;

import java.io.File;
import java.util.Optional;

public final class Project {

  private final File file;

  public Project(File file) {
    this.file = file;
  }

  public Optional<File> getFile() {
    return Optional.ofNullable(file);
  }
}
