/*
 * Drives RootService through its binder interface, calling onBind directly. Tests register
 * callbacks, start, restart and cancel the task, and check what each callback heard. The static
 * helpers idle and cancelAndWaitForEnd, and the INIT_LINES list, are shared with RootActivityTest.
 * INIT_LINES holds the init messages in the "text/total" form that Recorder writes.
 */
package com.pribevel.rootapp.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.RemoteException;

import com.pribevel.rootapp.Host;
import com.pribevel.rootapp.IRootService;
import com.pribevel.rootapp.RootCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RootServiceTest {

    public static final List<String> INIT_LINES = Arrays.asList("正在检测设备.../6", "正在检测系统.../6",
            "正在检测内存.../6", "正在cpu初始化.../6", "正在内存初始化.../6", "初始化完成！/6");

    private IRootService control;

    @Before
    public void bindService() {
        RootService service = Robolectric.buildService(RootService.class).create().get();
        control = IRootService.RootControl.asInterface(service.onBind(new Intent()));
    }

    @After
    public void endTask() throws Exception {
        cancelAndWaitForEnd(control);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Cancels the task and waits until AsyncTask's serial executor is free again. */
    public static void cancelAndWaitForEnd(IRootService control) throws Exception {
        control.cancelTask();
        idle();
        CountDownLatch ended = new CountDownLatch(1);
        // The serial executor runs one task at a time, so this countdown runs only after the
        // running task ends; if it does not run within 5 seconds, the test fails.
        AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown);
        assertTrue("task still running", ended.await(5, SECONDS));
    }

    @Test
    public void everyCallbackHearsTheInitLinesThenTheTaskRestartsAndCancels() throws Exception {
        // The failing recorder throws on every callback. Registering it alongside the others shows
        // that one broken callback does not stop the rest from hearing the same events.
        Recorder failing = new Recorder(true), first = new Recorder(false), second = new Recorder(false);
        control.registerCallback(failing);
        control.registerCallback(first);
        control.registerCallback(second);
        // With upgrading off, the run must report only the six init lines and then the notice.
        control.setUpgrading(false);
        long start = System.currentTimeMillis();
        control.startTask();
        idle();
        assertTrue(control.isTaskRunning());

        assertTrue(Host.waitFor(8000, () -> second.events.contains("notice")));
        assertTrue(System.currentTimeMillis() - start >= 4900); // one line a second
        List<String> expected = new ArrayList<>(INIT_LINES);
        expected.add("notice");
        assertEquals(expected, failing.events);
        assertEquals(expected, first.events);
        assertEquals(expected, second.events);

        control.restartTask();
        idle();
        assertTrue(control.isTaskRunning());
        // Eight events: the seven from the first run plus the first init line of the restarted
        // run.
        assertTrue(Host.waitFor(3000, () -> first.events.size() == 8));
        assertEquals(INIT_LINES.get(0), first.events.get(7));

        cancelAndWaitForEnd(control);
        assertFalse(control.isTaskRunning());
        // The count stays at eight after cancelling, which shows no further events arrived once
        // the task stopped.
        assertEquals(8, first.events.size());
    }

    /** Records what the service reports; a failing one then throws RemoteException. */
    static class Recorder extends RootCallback.Callback {
        /**
         * The service's callbacks add to this list while the test thread polls it, hence a
         * copy-on-write list.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        private final boolean failing;

        Recorder(boolean failing) {
            this.failing = failing;
        }

        private void record(String event) throws RemoteException {
            // The event is recorded before the throw, so a failing recorder still lists everything
            // it was sent.
            events.add(event);
            if (failing) throw new RemoteException();
        }

        public void onMessage(String value) throws RemoteException { record(value); }
        public void onMessageWithTotal(String value, int total) throws RemoteException { record(value + "/" + total); }
        public void onProgress(int value) throws RemoteException { record("progress " + value); }
        public void onCheckpoint() throws RemoteException { record("checkpoint"); }
        public void onNotice() throws RemoteException { record("notice"); }

        @Override // RemoteCallbackList broadcasts in hash order: a failing one goes first
        public int hashCode() { return failing ? Integer.MIN_VALUE : super.hashCode(); }
    }
}
