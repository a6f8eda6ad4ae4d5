/*
 * Forwards Android key-down and key-up events to the framework over a KeyEventChannel and keeps
 * each one queued in PendingKeyEvents until the framework answers. onKeyEvent folds any pending
 * dead-key accent into the event's character, queues the event and sends it. The channel then
 * reports back through the tracker. A handled answer drops the event, while an unhandled one is
 * offered to the text input plugin and otherwise dispatched to the root view.
 */
package app.input.keyboard;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core2.Logger;
import app.input.messagehandler.KeyEventChannel;
import io.flutter.plugin.editing.TextInputPlugin;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 将 Android 按键事件通过 {@link app.input.messagehandler.KeyEventChannel} 发送给框架，
 * 并跟踪尚未收到框架响应的事件。
 */
public class AndroidKeyProcessor {

    public static final String TAG = "AndroidKeyProcessor";

    /**
     * Created once in the constructor and registered as the channel's response handler, so it both
     * queues outgoing events and receives the framework's answers.
     */
    @NonNull
    public PendingKeyEvents eventTracker;

    @NonNull
    public final KeyEventChannel channel;

    @NonNull
    public final TextInputPlugin textInputPlugin;

    public int combiningCharacter;

    public AndroidKeyProcessor(@NonNull View view, @NonNull KeyEventChannel keyEventChannel,
                               @NonNull TextInputPlugin textInputPlugin) {
        this.channel = keyEventChannel;
        this.textInputPlugin = textInputPlugin;
        this.textInputPlugin.a(this);

        this.eventTracker = new PendingKeyEvents(view, textInputPlugin);
        channel.setEventResponseHandler(eventTracker);
    }

    /**
     * 移除当前的按键事件代理
     */
    public void clearDelegate() {
        // Passing null detaches the tracker; events already queued stay in its deque.
        channel.setEventResponseHandler((KeyEventChannel.EventResponseHandler) null);
    }

    /**
     * 将Android按键事件发送到框架
     * <p/>
     * @return {@code true} 如果事件已发送到框架, 否则返回 {@code false}
     */
    public boolean onKeyEvent(@NonNull KeyEvent keyEvent) {
        final int action = keyEvent.getAction();
        // Other actions, such as ACTION_MULTIPLE, are neither queued nor sent.
        if (action != KeyEvent.ACTION_DOWN && action != KeyEvent.ACTION_UP) {
            return false;
        }

        // An event already queued is one that was redispatched after an unhandled response;
        // dropping it here stops it from being sent to the framework a second time.
        if (isPendingEvent(keyEvent)) {
            // 返回 false 以指示未处理该事件。
            eventTracker.removePendingEvent(keyEvent);
            return false;
        }

        Character complexCharacter = unicodeToCharacter(keyEvent.getUnicodeChar());
        final KeyEventChannel.FlutterKeyEvent keyData = new KeyEventChannel.FlutterKeyEvent(keyEvent, complexCharacter);

        // 为此事件添加一个挂起的处理程序，因为框架最终必须做出回应。
        eventTracker.trackEvent(keyEvent);

        // The event was queued just above, before the send, so it is already in the deque when the
        // framework's response looks it up.
        if (action == KeyEvent.ACTION_DOWN) {
            channel.keyDown(keyData);
        } else {
            channel.keyUp(keyData);
        }
        // 返回 true 以指示我们已处理该事件。
        return true;
    }

    /**
     * 检查事件是否是仍在等待的待处理事件。
     */
    public boolean isPendingEvent(@NonNull KeyEvent event) {
        return eventTracker.findPendingEvent(event) != null;
    }

    /**
     * 将按键的unicode值转换为字符，并处理组合重音（死键）字符。
     */
    @Nullable
    private Character unicodeToCharacter(int unicodeChar) {
        // Keys with no character produce null and leave any pending accent untouched, so a
        // modifier press between an accent and its letter does not lose the accent.
        if (unicodeChar == 0) {
            return null;
        }

        // The char cast keeps only the low 16 bits, which drops the accent flag, so a dead-key
        // press is itself reported as its accent character.
        char complexCharacter = (char) unicodeChar;
        if ((unicodeChar & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            // 记住组合重音，等待与下一个字符组合
            unicodeChar = unicodeChar & KeyCharacterMap.COMBINING_ACCENT_MASK;
            // Two dead keys in a row are merged through getDeadChar; when they do not combine it
            // returns 0, which clears the pending accent.
            if (combiningCharacter != 0) {
                combiningCharacter = KeyCharacterMap.getDeadChar(combiningCharacter, unicodeChar);
            } else {
                combiningCharacter = unicodeChar;
            }
        } else {
            // 将之前记住的组合重音与当前字符组合
            if (combiningCharacter != 0) {
                int maybeCombinedChar =
                        KeyCharacterMap.getDeadChar(combiningCharacter, unicodeChar);
                // For example, a pending grave accent followed by 'e' yields 'è'; a letter with no
                // combined form keeps its own character.
                if (maybeCombinedChar > 0) {
                    complexCharacter = (char) maybeCombinedChar;
                }
                combiningCharacter = 0;
            }
        }

        return complexCharacter;
    }

    /**
     * 内部类，用于缓存按键事件，将它们与框架的响应相匹配。
     */
    public static class PendingKeyEvents implements KeyEventChannel.EventResponseHandler {

        // 未响应的事件数超过此值时记录错误。
        public static final long TIMEOUT_MS = 1000L;

        @NonNull
        public final View rootView;

        public final Deque<KeyEvent> pendingEvents = new ArrayDeque<KeyEvent>();
        @NonNull
        public final TextInputPlugin textInputPlugin;

        public PendingKeyEvents(@NonNull View view, @NonNull TextInputPlugin textInputPlugin) {
            rootView = view;
            this.textInputPlugin = textInputPlugin;
        }

        private KeyEvent findPendingEvent(KeyEvent event) {
            for (KeyEvent keyEvent : pendingEvents) {
                if (keyEvent == event) {
                    return keyEvent;
                }
            }
            return null;
        }

        /**
         * If the plugin's sendKeyEvent accepts the event, it leaves the queue; otherwise it goes
         * to the top of rootView's hierarchy and stays queued, which is how onKeyEvent recognizes
         * it if it comes back.
         */
        private void redispatchEvent(KeyEvent event) {
            // 将这些事件重定向到 textInputPlugin 。
            if (textInputPlugin.e().isAcceptingText()
                    && textInputPlugin.g() != null) {
                if (textInputPlugin.g().sendKeyEvent(event)) {
                    removePendingEvent(event);
                    return;
                }
            }

            // 将未处理的事件发送到根视图，以便其他组件可以处理它。
            if (rootView != null) {
                rootView.getRootView().dispatchKeyEvent(event);
            }
        }

        private void removePendingEvent(KeyEvent event) {
            pendingEvents.remove(event);
        }

        public void trackEvent(@NonNull KeyEvent keyEvent) {
            pendingEvents.addLast(keyEvent);
            // Compared against the number of queued events, so each event added while more than
            // 1000 are waiting logs the error again.
            if (pendingEvents.size() > TIMEOUT_MS) {
                Logger.error(
                        TAG,
                        "There are "
                                + pendingEvents.size()
                                + " keyboard events that have not yet received a response. Are responses"
                                + " being sent?");
            }
        }

        @Override
        public void onKeyEventHandled(KeyEvent event) {
            removePendingEvent(event);
        }

        @Override
        public void onKeyEventUnhandled(KeyEvent event) {
            KeyEvent matchedEvent = findPendingEvent(event);

            redispatchEvent(matchedEvent);
        }
    }
}
