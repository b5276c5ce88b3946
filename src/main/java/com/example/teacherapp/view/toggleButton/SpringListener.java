package com.example.teacherapp.view.toggleButton;

/**
 * The SpringListener object gets callbacks at interesting points in a Spring's 生命周期.
 */
public interface SpringListener {

  /**
   * This method is called by a Spring at its equilibrium position, where the current value
   * of the spring for all intents and purposes is the same as its resting position.
   * @param spring The Spring instance that has come to rest.
   */
  public void onSpringAtRest(Spring spring);

  /**
   * This method is called by a Spring when its resting position has been changed.
   * @param spring The Spring instance whose endValue changed.
   */
  public void onSpringEndStateChange(Spring spring);

  /**
   * This method is called when the Spring state has been changed after the system enters a new
   * integration loop pass.
   * @param spring The Spring that has been updated.
   */
  public void onSpringUpdate(Spring spring);

  /**
   * This method is called when a Spring transitions from the AtRest state to any non-resting state.
   * @param spring The Spring being activated.
   */
  public void onSpringActivate(Spring spring);
}
