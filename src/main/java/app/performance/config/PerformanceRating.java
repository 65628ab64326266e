/*
 * Rating tiers from best to worst, each carrying its rank from 0 to 3.
 */
package app.performance.config;

public enum PerformanceRating {
  AWESOME(0), VERY_GOOD(1), OK(2), POOR(3);
  public int mValue;

  PerformanceRating(int value) {
    mValue = value;
  }

  public int getValue() {
    return mValue;
  }
};
