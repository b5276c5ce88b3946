package com.example.teacherapp.view.toggleButton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 弹簧系统：管理一组弹簧，在每次循环时推进其中活动的弹簧。
 * The system is idle while all of its springs are at rest; a spring that starts moving wakes it
 * and starts its SpringLooper, which then calls loop until the springs settle again.
 */
public class BaseSpringSystem {

  private final SpringLooper mSpringLooper;
  private final CopyOnWriteArraySet<Spring> mActiveSprings = new CopyOnWriteArraySet<Spring>();
  private final List<SpringSystemListener> mListeners = new ArrayList<SpringSystemListener>();
  private boolean mIdle = true;

  /**
   * @param springLooper the looper that will drive this system
   */
  public BaseSpringSystem(SpringLooper springLooper) {
    mSpringLooper = springLooper;
    mSpringLooper.setSpringSystem(this);
  }

  /**
   * @return true when no spring of this system is moving
   */
  public boolean getIsIdle() {
    return mIdle;
  }

  /**
   * Create a spring that this system will advance.
   * @return the new spring, at rest at 0
   */
  public Spring createSpring() {
    return new Spring(this);
  }

  /**
   * Add a listener that is called before and after every integration pass.
   * @param listener the listener to add
   */
  public void addListener(SpringSystemListener listener) {
    mListeners.add(listener);
  }

  /**
   * Advance the moving springs by the given time; the looper calls this once per frame.
   * @param ellapsedMillis the time to advance in milliseconds
   */
  public void loop(double ellapsedMillis) {
    for (SpringSystemListener listener : mListeners) {
      listener.onBeforeIntegrate(this);
    }
    for (Spring spring : mActiveSprings) {
      if (spring.systemShouldAdvance()) {
        spring.advance(ellapsedMillis / 1000.0);
      } else {
        mActiveSprings.remove(spring);
      }
    }
    if (mActiveSprings.isEmpty()) {
      mIdle = true;
    }
    for (SpringSystemListener listener : mListeners) {
      listener.onAfterIntegrate(this);
    }
    if (mIdle) {
      mSpringLooper.stop();
    }
  }

  /**
   * Called by a spring that has started to move: it is advanced from the next loop on, and an
   * idle system starts its looper.
   * @param spring the spring to advance
   */
  void activateSpring(Spring spring) {
    mActiveSprings.add(spring);
    if (mIdle) {
      mIdle = false;
      mSpringLooper.start();
    }
  }
}
