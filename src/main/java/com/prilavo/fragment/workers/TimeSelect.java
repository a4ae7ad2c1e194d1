/*
 * Callback for a chosen time with two timezone strings and a start date.
 */
package com.prilavo.fragment.workers;

public interface TimeSelect {

      void onSelectTime(String userTimezone, String myTimezone, String startDate);
}
