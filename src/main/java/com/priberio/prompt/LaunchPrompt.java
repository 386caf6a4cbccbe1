/*
 * Counts launches per prompt class in that class's own preferences and calls showPrompt once the
 * subclass's launch and day thresholds are both reached, until disablePrompt sets dont_run_again.
 * The thresholds and showPrompt are called from this constructor, before subclass fields are
 * initialized.
 */
package com.priberio.prompt;

import android.content.SharedPreferences;

import com.priberio.global.GlobalContext;

public abstract class LaunchPrompt
{
  private SharedPreferences prefs = GlobalContext.getPreferencesFor(getClass());

  /** Counts this launch and shows the prompt once both the launch and the day thresholds are reached. */
  public LaunchPrompt(Object... params)
  {
    if (prefs.getBoolean("dont_run_again", false))
      return;

    SharedPreferences.Editor editor = prefs.edit();
    Long launchCount = Long.valueOf(1L + prefs.getLong("launch_count", 0L));
    editor.putLong("launch_count", launchCount.longValue());

    Long firstLaunchDate = Long.valueOf(prefs.getLong("date_first_launch", 0L));
    // Zero marks an unset date, so the first counted launch stamps the current time;
    // resetFirstLaunchDate restarts the wait this way.
    if (firstLaunchDate.longValue() == 0L)
    {
      firstLaunchDate = Long.valueOf(System.currentTimeMillis());
      editor.putLong("date_first_launch", firstLaunchDate.longValue());
    }
    if (launchCount.longValue() >= getLaunchesThreshold())
    {
      // The int day count is widened by the long factors, so it cannot overflow: two days adds
      // 172,800,000 ms to the first-launch time.
      boolean daysPassed =
        System.currentTimeMillis() >= getDaysThreshold() * 24L * 60L * 60L * 1000L + firstLaunchDate.longValue();
      if (daysPassed)
      {
        showPrompt(params);
      }
    }
    editor.apply();
  }

  protected abstract int getDaysThreshold();

  protected abstract int getLaunchesThreshold();

  protected abstract void showPrompt(Object... params);

  protected final void disablePrompt()
  {
    if (prefs != null)
    {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putBoolean("dont_run_again", true);
      editor.apply();
    }
  }

  protected final void resetLaunchCount()
  {
    if (prefs != null)
    {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putLong("launch_count", 0L);
      editor.apply();
    }
  }

  protected final void resetFirstLaunchDate()
  {
    if (prefs != null)
    {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putLong("date_first_launch", 0L);
      editor.apply();
    }
  }
}
