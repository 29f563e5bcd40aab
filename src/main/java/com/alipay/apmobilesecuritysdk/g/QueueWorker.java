package com.alipay.apmobilesecuritysdk.g;

import android.os.Process;

final class QueueWorker
  implements Runnable
{
  final SerialTaskQueue owner;

  QueueWorker(SerialTaskQueue queue)
  {
    this.owner = queue;
  }

  // Runs the queued tasks one after another until the queue is empty
  public final void run()
  {
    try
    {
      Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
      while (!this.owner.taskQueue.isEmpty())
      {
        Runnable task = this.owner.taskQueue.get(0);
        this.owner.taskQueue.remove(0);
        if (task != null)
          task.run();
      }
    }
    catch (Exception e)
    {
    }
    finally
    {
      // Reset even when a task throws and ends the loop, so the next addTask starts a fresh worker
      // for any remaining tasks.
      this.owner.thread = null;
    }
  }
}
