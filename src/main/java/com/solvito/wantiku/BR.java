/*
 * Holds the single data-binding variable id: _all, numbered zero.
 */
package com.solvito.wantiku;

public class BR {
  public static final int _all = 0;
}
