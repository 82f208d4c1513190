/*
 * Gives ITwistRecorder do-nothing methods so subclasses override only what they need. The
 * listener, recording and quit calls have no effect, and the strategy is NONE, which leaves
 * scripts unmodified.
 */
package com.thoughtworks.twist.recorder.core;

import com.thoughtworks.twist.recorder.RecordingListener;

/**
 * Simple adaptor to help out Interface writer =)
 * 
 */
public class TwistDriverAdaptor implements ITwistRecorder {
   public void addRecordCommandListener(RecordingListener listener) {
   }

   public void beginRecording() {
   }

   public void endRecording() {
   }

   public ScriptLineModificationStrategy getScriptModificationStrategy() {
      return ScriptLineModificationStrategy.NONE;
   }

   public void removeRecordCommandListener(RecordingListener listener) {
   }

   public void quit() {
   }

}
