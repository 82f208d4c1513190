package com.thoughtworks.twist.core.fragments;

/**
 * Represents the "/" special character. It is an invisible fragment and is
 * not part of the display text.
 */
public class Slash extends InvisibleFragment {
  private static final long serialVersionUID = 1L;

  /**
   * Instances come only from newSlash.
   */
  private Slash() {
    super("/");
  }

  public static Fragment newSlash() {
    return new Slash();
  }
}
