/*
 * Driver used when no real one is available: starting or ending a recording throws a
 * RuntimeException carrying RECORDING_NOT_SUPPORTED, and everything else comes from
 * TwistDriverAdaptor.
 */
package com.thoughtworks.twist.recorder.core;

/**
 * Fallback driver that does not support recording
 *
 */
public class NullTwistDriver extends TwistDriverAdaptor {

  public static final String RECORDING_NOT_SUPPORTED = "Recording not supported without a proper driver";
  

  @Override
  public void beginRecording() {
    throw new RuntimeException(RECORDING_NOT_SUPPORTED);
  }
  
  @Override
  public void endRecording() {
    throw new RuntimeException(RECORDING_NOT_SUPPORTED);
  }
}
