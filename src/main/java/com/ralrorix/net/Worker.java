/*
 * A single daemon thread that takes tasks from its queue in FIFO order and hands each one to its
 * pool's runDirectly. Submit and the thread share the queue under the worker's own monitor.
 */
package com.ralrorix.net;

import java.util.LinkedList;

/**
 * One thread of a WorkerPool, running the tasks of its queue in turn.
 */
class Worker implements Runnable
{
  private WorkerPool pool;
  private LinkedList<Task> queue = new LinkedList<Task>();
  private Thread thread;

  Worker(WorkerPool pool)
  {
    this.pool = pool;
  }

  // 线程没有运行时启动它
  synchronized void prepare()
  {
    if (this.thread == null || !this.thread.isAlive()) {
      this.thread = new Thread(this);
      this.thread.setDaemon(true);
      this.thread.start();
    }
  }

  synchronized int size()
  {
    return this.queue.size();
  }

  synchronized void submit(Task task)
  {
    this.queue.add(task);
    notify();
  }

  @Override
  public void run()
  {
    while (true) {
      Task task;
      synchronized (this) {
        while (this.queue.isEmpty()) {
          try {
            wait();
          } catch (InterruptedException e) {
            return;
          }
        }
        task = this.queue.removeFirst();
      }
      // The task runs outside the lock, so submit and size stay callable while it runs.
      this.pool.runDirectly(task);
    }
  }
}
