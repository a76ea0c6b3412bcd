/*
 * Exposes one custom permission name as a constant for code.
 */
package com.solvazo.enmoiraphone;

public final class Manifest {
  public static final class permission {
    public static final String enmoiraphone="getui.permission.GetuiService.com.solvazo.enmoiraphone";
  }
}
