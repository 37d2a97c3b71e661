// Stand-in for the host program's user account.
package com.renlerex.smc.api;

public final class User {

  private final String username;

  User(String username) {
    this.username = username;
  }

  public String getUsername() {
    return username;
  }
}
