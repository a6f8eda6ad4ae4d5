/*
 * Strips HTML markup from a string, yielding plain text.
 */
package app.util2;

import android.text.Html;
import android.text.TextUtils;

public class HtmlUtil {

  public static String toPlainText(String source) {
    // Null or empty input gives an empty string; for example, " <b>a&amp;b</b> " is trimmed,
    // parsed and yields "a&b".
    if (TextUtils.isEmpty(source)) {
      return "";
    }
    return String.valueOf(Html.fromHtml(source.trim()));
  }

}
