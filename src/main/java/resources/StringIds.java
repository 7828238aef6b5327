/*
 * Holds one string resource id as a compile-time int constant.
 */
package resources;

public abstract class StringIds {
  public static final int stringId = 2132018299;
}
