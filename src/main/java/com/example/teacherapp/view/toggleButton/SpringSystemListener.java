package com.example.teacherapp.view.toggleButton;

/**
 * A SpringSystemListener is called by every integration loop pass.
 */
public interface SpringSystemListener {

  /**
   * Called before the spring system performs integration.
   * @param springSystem The BaseSpringSystem that is about to advance.
   */
  public void onBeforeIntegrate(BaseSpringSystem springSystem);

  /**
   * Called after the spring system has finished integration.
   * @param springSystem The BaseSpringSystem that has just finished advancing.
   */
  public void onAfterIntegrate(BaseSpringSystem springSystem);
}
