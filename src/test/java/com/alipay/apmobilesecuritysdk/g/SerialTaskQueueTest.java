/*
 * Queues four tasks on the shared SerialTaskQueue while the first one is held on a latch, so all
 * of them are queued before any finishes. It then checks what ran once the third task throws, and
 * what runs after one more task is added.
 */
package com.alipay.apmobilesecuritysdk.g;

import static org.junit.Assert.assertEquals;

import com.synoria.AppTestBase;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/** The serial task queue runs its tasks one after another, in order. */
public class SerialTaskQueueTest extends AppTestBase {

    @Test
    public void tasksRunInOrderAndAFailingTaskLeavesTheRestForTheNextWorker() throws InterruptedException {
        List<Integer> ran = new CopyOnWriteArrayList<Integer>();
        CountDownLatch firstMayEnd = new CountDownLatch(1);
        SerialTaskQueue queue = SerialTaskQueue.getInstance();

        queue.addTask(() -> {
            awaitQuietly(firstMayEnd);
            ran.add(1);
        });
        queue.addTask(() -> ran.add(2));
        queue.addTask(() -> {
            throw new IllegalStateException("task 3 fails");
        });
        queue.addTask(() -> ran.add(4));
        firstMayEnd.countDown();
        // Only tasks 1 and 2 ran, and the worker is gone (thread null): task 3's exception ended
        // it before it reached task 4.
        waitFor(() -> ran.size() == 2 && queue.thread == null);
        assertEquals(Arrays.asList(1, 2), ran);

        // Adding a task starts a new worker. That worker runs the left-over task 4 before task 5.
        queue.addTask(() -> ran.add(5));
        waitFor(() -> ran.size() == 4);
        assertEquals(Arrays.asList(1, 2, 4, 5), ran);
    }

    private static void awaitQuietly(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
