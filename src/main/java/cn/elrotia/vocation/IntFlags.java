/*
 * Two int constants for an off/on state, valued 0 and 1.
 */
package cn.elrotia.vocation;

public class IntFlags {
  public static final int stateOff = 0x0;

  public static final int stateOn = 0x1;
}
