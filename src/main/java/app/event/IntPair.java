/*
 * Mutable holder for two int values, both exposed as public fields.
 */
package app.event;

public class IntPair {
  public int first;
  public int second;

  public IntPair(int first, int second) {
    this.first = first;
    this.second = second;
  }
}
