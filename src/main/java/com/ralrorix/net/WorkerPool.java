/*
 * Spreads tasks over a growable list of Worker objects and hands each new task to the worker with
 * the shortest queue; the constructor guarantees at least one worker.
 */
package com.ralrorix.net;

import java.util.ArrayList;
import java.util.List;

public class WorkerPool
{
  private List<Worker> workers = new ArrayList<Worker>();
  private boolean runInline = false;

  public WorkerPool()
  {
    ensureWorkers(1);
  }

  // 选出队列最短的worker
  private Worker selectWorker() {
    Worker selectedWorker = null;

    for (Worker worker : this.workers) {
      worker.prepare();

      // Only a strictly smaller size replaces the choice, so on a tie the earliest worker wins;
      // prepare runs on every worker before its size is read.
      if ((selectedWorker != null) && (worker.size() >= selectedWorker.size()))
        continue;
      selectedWorker = worker;
    }

    return selectedWorker;
  }

  void runDirectly(Task task) {
    task.run();
  }

  public void ensureWorkers(int count)
  {
    if (this.workers.size() < count) {
      // The pool only grows: asking for 3 with 1 worker adds 2, and a smaller count does nothing.
      int times = count - this.workers.size();
      for (int i = 0; i < times; ++i) {
        Worker worker = new Worker(this);
        this.workers.add(worker);
      }
    }
  }

  public void submit(Task task)
  {
    // State -1 is set before the task is run or queued.
    task.setState(-1);
    if (this.runInline) {
      runDirectly(task);
    } else {
      Worker selected = selectWorker();
      if (selected != null)
        selected.submit(task);
    }
  }
}
