/*
 * A playback thread holds the mutex and waits for a notification. Meanwhile the test thread checks
 * that waiting frees the mutex and that notifyCompletion lets the thread resume.
 */
package com.thoughtworks.twist.core.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class DefaultMutexTest {

  @Test(timeout = 10000)
  public void waitingPlaybackLetsTheMutexGoAndResumesOnlyWhenNotifiedFromAnotherThread() throws Exception {
    final DefaultMutex mutex = new DefaultMutex();
    final CountDownLatch resumed = new CountDownLatch(1);
    Thread playback = new Thread() {
      public void run() {
        mutex.acquire();
        try {
          mutex.waitForNotification();
          resumed.countDown();
        } finally {
          mutex.release();
        }
      }
    };
    playback.start();
    // Gives playback time to reach its wait. If waiting kept the mutex, the acquire below would
    // block until the timeout.
    Thread.sleep(200);
    // another element may take the mutex while the playback thread waits
    mutex.acquire();
    mutex.release();
    assertEquals(1, resumed.getCount());

    mutex.notifyCompletion();
    assertTrue(resumed.await(5, TimeUnit.SECONDS));
    playback.join();

    // a notification sent before the wait is not lost
    mutex.notifyCompletion();
    mutex.acquire();
    // Were the earlier notification dropped, this wait would block until the timeout fails the
    // test.
    mutex.waitForNotification();
    mutex.release();
  }
}
