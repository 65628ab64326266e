/*
 * Plain holder pairing a stored app name with its saved position.
 */
package app.performance;

public class AppChoice {

  public String name;
  public int position;

  public AppChoice(String name, int position) {
    this.name = name;
    this.position = position;
  }
}
