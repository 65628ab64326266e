/*
 * Pairs a TextView with the ResultPanel style to apply to it.
 */
package app.performance;

import android.widget.TextView;

import app.view.ResultPanel;

public class ResultView {

  public TextView textView;
  public ResultPanel.Style style;

  public ResultView(TextView textView, ResultPanel.Style style) {
    this.textView = textView;
    this.style = style;
  }
}
