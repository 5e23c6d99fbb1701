/*
 * Holds a page counter and parses the next page number from a response's context map.
 */
package com.pelvavik.fanscat.data;

import java.util.Map;

public class Paging {
  private int currentPage;
  private int nextPage;

  public void advancePage() {
    currentPage++;
  }

  public int getNextPage() {
    return nextPage;
  }

  public boolean parseNextPage(Map<String, String> context) {
    if (context != null && context.containsKey("next_page")) {
      // The value is parsed as a float and truncated, so "3.0" gives 3; a non-numeric value throws
      // NumberFormatException.
      nextPage = Float.valueOf(context.get("next_page")).intValue();
      // A negative value still replaces nextPage but makes the method return false.
      return nextPage >= 0;
    }
    return false;
  }
}
