package com.alipay.apmobilesecuritysdk.g;

import java.util.LinkedList;

public final class SerialTaskQueue
{
  private static SerialTaskQueue instance = new SerialTaskQueue();
  Thread thread = null;
  LinkedList<Runnable> taskQueue = new LinkedList<Runnable>();

  public static SerialTaskQueue getInstance()
  {
    return instance;
  }

  // Queues the task and starts a worker thread if none is running
  public final synchronized void addTask(Runnable task)
  {
    this.taskQueue.add(task);
    // The worker clears thread once the queue drains, so a later task starts a new worker.
    if (this.thread == null)
    {
      this.thread = new Thread(new QueueWorker(this));
      this.thread.start();
    }
  }
}
