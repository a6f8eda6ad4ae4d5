/*
 * Drains a static queue of received broadcast intents on the IntentService worker thread named
 * JPushMessageHandleThread, taking one entry per service intent. JPushMessageReceiver.onReceive
 * enqueues an IntentReceiver and then starts this service, so each start normally pairs with one
 * queued entry. Entries are taken in FIFO order from a ConcurrentLinkedQueue, which lets the
 * receiver enqueue on the main thread while the worker polls without extra locking.
 */
package com.evmeto.push.platform.jpush;

import android.app.IntentService;
import android.content.Intent;

import java.util.concurrent.ConcurrentLinkedQueue;

public class JPushMessageHandleService extends IntentService {
    public static final String TAG = JPushMessageHandleService.class.getSimpleName();

    public static ConcurrentLinkedQueue<IntentReceiver> sIntentReceivers = new ConcurrentLinkedQueue<IntentReceiver>();

    /**
     * Pairs a received intent with the receiver instance that got it.
     */
    public static class IntentReceiver {
        public Intent mIntent;
        public JPushMessageReceiver mReceiver;

        public IntentReceiver(Intent intent, JPushMessageReceiver receiver) {
            mIntent = intent;
            mReceiver = receiver;
        }

        public Intent getIntent() {
            return mIntent;
        }

        public JPushMessageReceiver getReceiver() {
            return mReceiver;
        }
    }

    public JPushMessageHandleService() {
        super("JPushMessageHandleThread");
    }

    public static void addJob(IntentReceiver intentReceiver) {
        if(intentReceiver != null) {
            sIntentReceivers.add(intentReceiver);
        }
    }

    @Override
    public void onHandleIntent(Intent intentService) {
        if(intentService != null && !sIntentReceivers.isEmpty()) {
            // poll returns null on an empty queue; the isEmpty check and the poll are separate
            // steps, so this second check covers the queue emptying between them.
            IntentReceiver intentReceiver = sIntentReceivers.poll();
            if(intentReceiver == null) {
                return;
            }

            Intent intent = intentReceiver.getIntent();
            JPushMessageReceiver receiver = intentReceiver.getReceiver();
            if(intent != null && receiver != null) {
                intent.getAction();
                intent.getExtras();
            }
        }
    }

}
