package com.example.teacherapp.view.toggleButton;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 弹簧：当前值在弹力和阻力的作用下向终值运动。
 * A damped spring of unit mass, advanced by its BaseSpringSystem. The tension pulls the value
 * toward the end value and the friction slows it down; with little friction it overshoots and
 * settles after a few swings. Listeners hear when it starts to move, on every update, and when it
 * comes to rest.
 */
public class Spring {

  /** Integration step in seconds. */
  private static final double SOLVER_TIMESTEP_SEC = 0.001;
  /** A longer frame than this (for example after a pause) is cut short to keep the motion smooth. */
  private static final double MAX_DELTA_TIME_SEC = 0.064;
  private static final double REST_SPEED_THRESHOLD = 0.005;
  private static final double REST_DISPLACEMENT_THRESHOLD = 0.005;

  private final BaseSpringSystem mSpringSystem;
  private final CopyOnWriteArraySet<SpringListener> mListeners = new CopyOnWriteArraySet<SpringListener>();

  private double mTension = 230.2;
  private double mFriction = 22;
  private double mPosition;
  private double mVelocity;
  private double mEndValue;
  private double mTimeAccumulator;
  private boolean mWasAtRest = true;

  Spring(BaseSpringSystem springSystem) {
    mSpringSystem = springSystem;
  }

  /**
   * Set the strength of the spring and of its damping.
   * @param tension the pull per unit of distance from the end value
   * @param friction the drag per unit of speed
   * @return this spring
   */
  public Spring setSpringConfig(double tension, double friction) {
    mTension = tension;
    mFriction = friction;
    return this;
  }

  public Spring addListener(SpringListener listener) {
    mListeners.add(listener);
    return this;
  }

  public double getCurrentValue() {
    return mPosition;
  }

  /**
   * Jump to the given value and rest there, without any motion.
   * @param currentValue the new value, which also becomes the end value
   * @return this spring
   */
  public Spring setCurrentValue(double currentValue) {
    mPosition = currentValue;
    mEndValue = currentValue;
    mVelocity = 0;
    mWasAtRest = true;
    for (SpringListener listener : mListeners) {
      listener.onSpringUpdate(this);
    }
    return this;
  }

  /**
   * Set the value the spring moves toward; the system animates it there.
   * @param endValue the resting position to move to
   * @return this spring
   */
  public Spring setEndValue(double endValue) {
    if (mEndValue == endValue && isAtRest()) {
      return this;
    }
    mEndValue = endValue;
    mSpringSystem.activateSpring(this);
    for (SpringListener listener : mListeners) {
      listener.onSpringEndStateChange(this);
    }
    return this;
  }

  /**
   * @return true when the spring is still and at its end value
   */
  private boolean isAtRest() {
    return Math.abs(mVelocity) <= REST_SPEED_THRESHOLD
        && Math.abs(mEndValue - mPosition) <= REST_DISPLACEMENT_THRESHOLD;
  }

  /**
   * @return whether the system still has to advance this spring
   */
  boolean systemShouldAdvance() {
    return !isAtRest() || !mWasAtRest;
  }

  /**
   * Move the spring forward in time and tell the listeners.
   * @param realDeltaTime the time passed, in seconds
   */
  void advance(double realDeltaTime) {
    boolean isAtRest = isAtRest();
    if (isAtRest && mWasAtRest) {
      return;
    }
    mTimeAccumulator += Math.min(realDeltaTime, MAX_DELTA_TIME_SEC);
    while (mTimeAccumulator >= SOLVER_TIMESTEP_SEC) {
      mTimeAccumulator -= SOLVER_TIMESTEP_SEC;
      // Semi-implicit Euler: the new velocity moves the position.
      double acceleration = mTension * (mEndValue - mPosition) - mFriction * mVelocity;
      mVelocity += acceleration * SOLVER_TIMESTEP_SEC;
      mPosition += mVelocity * SOLVER_TIMESTEP_SEC;
    }

    boolean notifyActivate = false;
    if (mWasAtRest) {
      mWasAtRest = false;
      notifyActivate = true;
    }
    boolean notifyAtRest = false;
    if (isAtRest()) {
      mPosition = mEndValue;
      mVelocity = 0;
      mTimeAccumulator = 0;
      mWasAtRest = true;
      notifyAtRest = true;
    }
    for (SpringListener listener : mListeners) {
      if (notifyActivate) {
        listener.onSpringActivate(this);
      }
      listener.onSpringUpdate(this);
      if (notifyAtRest) {
        listener.onSpringAtRest(this);
      }
    }
  }
}
