package com.example.teacherapp.view.toggleButton;

/**
 * The SpringLooper drives a BaseSpringSystem: once started it calls the system's loop with the
 * elapsed time until it is stopped. The system starts it when a spring begins to move and stops
 * it when every spring has come to rest.
 */
public abstract class SpringLooper {

  protected BaseSpringSystem mSpringSystem;

  /**
   * Set the BaseSpringSystem that this looper drives.
   * @param springSystem the system to loop
   */
  public void setSpringSystem(BaseSpringSystem springSystem) {
    mSpringSystem = springSystem;
  }

  /**
   * Start looping.
   */
  public abstract void start();

  /**
   * Stop looping.
   */
  public abstract void stop();
}
