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
      while (true)
      {
        Runnable task;
        // Taken under the queue's lock, which addTask holds too. The worker gives up the thread
        // field in the same step that finds the queue empty, so a task added just after starts a
        // new worker.
        synchronized (this.owner)
        {
          if (this.owner.taskQueue.isEmpty())
          {
            this.owner.thread = null;
            return;
          }
          task = this.owner.taskQueue.remove(0);
        }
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
      // for any remaining tasks. A newer worker's thread is left alone.
      synchronized (this.owner)
      {
        if (this.owner.thread == Thread.currentThread())
          this.owner.thread = null;
      }
    }
  }
}
