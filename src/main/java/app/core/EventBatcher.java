/*
 * Collects app events and uploads them in batches, using a single shared instance and a Handler on
 * the HandlerExecutor's looper. report builds an event and posts it as message 2. The handler
 * appends it to pendingEvents and restarts a 5 second timer for message 1. When message 1 fires, a
 * snapshot of pendingEvents is sent through CoreService. On success, BatchCallback runs a Runnable
 * that posts message 3 with that snapshot, and message 3 prunes pendingEvents. Because every
 * change to pendingEvents happens inside handleMessage, the list is only touched on the looper
 * thread, in message order.
 */
package app.core;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import app.protocol.EventBatch;
import app.protocol.JsEventService;

/**
 * 事件批处理
 */
public final class EventBatcher {

    /**
     * The first call to report loads InstanceHolder and builds the batcher. After that, each call
     * only builds an event and posts it.
     */
    public static void report(int eventType, String... params){
        //采用原地单例加载模式
        EventBatcher.InstanceHolder.getInstance().addEvent(eventType, params);
    }
    /**
     * 批量上报
     * @param eventList 需要批量上报的事件
     * @param callback 批上报完的回调
     * */
    public static void uploadBatch(
            EventBatcher batcher, final ArrayList<JsEventService> eventList,
            Runnable callback) {
        // Copies the list into a new EventBatch and sends it with command 3651 and a 10 000 ms
        // timeout. An empty list, a null CoreService or any thrown error ends the call quietly.
        // The caller's pending events stay as they are, so a later flush sends them again.
        try {
            //没有待上报的事件
            if( eventList.size() <= 0 )
                return;

            EventBatch batch = new EventBatch();
            batch.events = new ArrayList<>();
            for (JsEventService event : eventList) {
                //事件批量类的集合
                batch.events.add(event);
            }

            if (batch.events.size() > 0) {
                CoreService core = ServiceLocator.getService(CoreService.class);
                if (core == null)
                    return;

                core.send(3651, batch, null,
                        new BatchCallback(batcher, callback), 10 * 1000);
            }

        } catch (Throwable ex) {
        }
    }

    /**
     * Events waiting for a successful upload. Entries stay here until a message 3 for a successful
     * batch removes them.
     */
    public ArrayList<JsEventService> pendingEvents = new ArrayList<>();
    //处理器
    public Handler handler = null;
    /**
     * 构造函数，创建处理上报消息的Handler
     */
    public EventBatcher(){
        try {
            HandlerExecutor executor = ServiceLocator.getService(HandlerExecutor.class);
            // The Handler is bound to the HandlerExecutor's looper. If the lookup or construction
            // throws, the error is printed and handler stays null.
            handler = new Handler(executor.getLooper()) {
                @Override
                public void handleMessage(final Message msg) {
                    try {
                        switch (msg.what) {
                        // Message 1 is the debounced flush. It only fires after 5 seconds pass
                        // with no new event.
                        case 1: {
                            //待发送上报事件数据检测
                            if (pendingEvents != null && pendingEvents.size() > 0) {
                                //数据拷贝
                                final ArrayList<JsEventService> snapshot = new ArrayList<>();
                                // The upload works on a copy. Events added while the request is in
                                // flight stay in pendingEvents and are not tied to this batch.
                                snapshot.addAll(pendingEvents);
                                //批量上传未发送出去的数据
                                uploadBatch(EventBatcher.this, snapshot,
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // The success path posts message 3 back to this
                                                    // handler. That way the pruning runs on the looper
                                                    // thread and not on the thread that delivered the
                                                    // response.
                                                    Message message = handler.obtainMessage();
                                                    message.what = 3;
                                                    message.obj = snapshot;
                                                    message.sendToTarget();
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                            }
                            break;
                        }
                        case 2: {
                            JsEventService evt = (JsEventService) msg.obj;
                            pendingEvents.add(evt);
                            this.removeMessages(1);
                            // Every new event cancels any queued flush and schedules a new one.
                            // For example, events at 0 s, 2 s and 4 s give a single flush at 9 s.
                            this.sendEmptyMessageDelayed(1, 5 * 1000);
                            break;
                        }
                        case 3: {
                            //移除发送出去的数据
                            ArrayList list = (ArrayList) msg.obj;
                            //删除已经上报过的事件参数
                            if (list != null) {
                                // Walks pendingEvents and the uploaded list together. It advances
                                // the pending iterator once for each uploaded item and removes the
                                // pending element when it equals that item. Any error is swallowed
                                // by the outer catch.
                                for (Iterator<JsEventService> it = pendingEvents.iterator(); it.hasNext(); ) {
                                    //serviceList是已上报的数据
                                    ArrayList<JsEventService> serviceList = list;
                                    for (JsEventService item : serviceList) {
                                        JsEventService e = it.next();
                                        if( item.equals( e ) ) {
                                            it.remove();
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        }
                    } catch (Throwable ex) {
                    }
                }
            };
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 增加事件值
     * @param eventType 事件类型
     * @param params 参数数组
     * */
    private void addEvent(int eventType, String... params) {
        // Each parameter is followed by ";". For example, ("a", "b") gives "a;b;". With no
        // parameters the builder stays empty and evt.params remains null.
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (String param : params) {
                builder.append(param);
                builder.append(";");
            }
        }

        JsEventService evt = new JsEventService();
        evt.eventType = eventType;
        // Seconds since the epoch, truncated to an int.
        evt.timestamp = (int) (System.currentTimeMillis() / 1000);
        evt.count = 1;
        if (!TextUtils.isEmpty(builder)) {
            evt.params = new ArrayList<String>();
            evt.params.add(builder.toString());
        }

        // The event is handed over as message 2, so the append to pendingEvents runs on the
        // handler thread and not the caller's.
        Message message = Message.obtain();
        message.what = 2;
        message.obj = evt;
        handler.sendMessage(message);
    }
    /**
     * 内部类的单例模式
     * 保证EventBatcher对象存在一个
     * */
    public static final class InstanceHolder {
        /**
         * Created eagerly when InstanceHolder is first loaded. JVM class initialisation runs this
         * exactly once, so there is a single batcher.
         */
        public static EventBatcher instance = new EventBatcher();//类加载时初始化EventBatcher对象,不需要加锁
        /**返回EventBatcher对象*/
        public static EventBatcher getInstance() {
            return instance;
        }
    }
}
