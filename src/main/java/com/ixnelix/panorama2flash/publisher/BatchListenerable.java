/*
 * Callback through which a batch publisher reports per-task status changes.
 */
package com.ixnelix.panorama2flash.publisher;

public interface BatchListenerable
{
  public void progressChanged(Object msg, int taskIndex, int type);
}
