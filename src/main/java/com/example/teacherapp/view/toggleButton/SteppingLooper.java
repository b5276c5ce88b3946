/*
 * Advances a spring system by hand: start resets the clock, and each step adds its delta and runs
 * one loop with the running total. step returns whether the system is idle.
 */
package com.example.teacherapp.view.toggleButton;

/**
 * 手动步进的循环器：调用者自行负责定时，
 * 每次调用 step() 时将弹簧系统推进给定的时间。
 */
public class SteppingLooper extends SpringLooper {

  private boolean mStarted;
  private long mLastTime;

  @Override
  public void start() {
    mStarted = true;
    mLastTime = 0;
  }

  /**
   * Returns false before start, after stop, or with no system attached; mLastTime keeps growing,
   * for example steps of 16 and 16 call loop(16) and then loop(32).
   */
  public boolean step(long timeDelta) {
    boolean isIdle = false;
    if (mSpringSystem != null && mStarted) {
      mLastTime += timeDelta;
      mSpringSystem.loop(mLastTime);
      isIdle = mSpringSystem.getIsIdle();
    }
    return isIdle;
  }

  @Override
  public void stop() {
    mStarted = false;
  }
}
