/*
 * Tracks whether the screen is off or locked, and pushes that state to every session in the
 * registry and to one optional listener. Call init before register, because register subscribes to
 * screen-off, screen-on and user-present broadcasts through the stored application context. A
 * single boolean holds the off-or-locked state. Each broadcast changes it only on a real
 * transition, and the change is dispatched only while registered. unregister removes the receiver,
 * resets the state to on and drops the listener.
 */
package com.galmetix.sdk.library.core.state;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import com.galmetix.sdk.library.core.session.Session;

public final class ScreenStateMonitor {
    @SuppressLint({"StaticFieldLeak"})
    private static ScreenStateMonitor instance = new ScreenStateMonitor();
    private Context appContext;
    private BroadcastReceiver receiver;
    /**
     * Set by register and cleared by unregister. While it is false, broadcasts can still change
     * screenState but notify no one.
     */
    boolean registered;
    ScreenStateListener screenStateListener;
    // true while the screen is off or locked
    boolean screenState;

    /**
     * Needs init first, since registerReceiver is called on appContext. It ends by dispatching the
     * current state, so sessions start from a known value.
     */
    public final void register() {
        this.receiver = new BroadcastReceiver() {
            public final void onReceive(Context context, Intent intent) {
                ScreenStateListener listener;
                if (intent != null) {
                    if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                        // Acts only on an on-to-off transition, so repeated screen-off broadcasts
                        // do not notify twice.
                        if (!ScreenStateMonitor.this.screenState) {
                            ScreenStateMonitor.this.screenState = true;
                            if (ScreenStateMonitor.this.registered) {
                                ScreenStateMonitor.this.dispatchScreenState();
                                listener = ScreenStateMonitor.this.screenStateListener;
                                if (listener != null) {
                                    listener.onScreenStateChanged(ScreenStateMonitor.this.isScreenOn());
                                }
                            }
                        }
                    } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                        // User present means the device was unlocked, which clears the
                        // off-or-locked state.
                        if (ScreenStateMonitor.this.screenState) {
                            ScreenStateMonitor.this.screenState = false;
                            if (ScreenStateMonitor.this.registered) {
                                ScreenStateMonitor.this.dispatchScreenState();
                                listener = ScreenStateMonitor.this.screenStateListener;
                                if (listener != null) {
                                    listener.onScreenStateChanged(ScreenStateMonitor.this.isScreenOn());
                                }
                            }
                        }
                    } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                        // A screen-on broadcast counts only when the keyguard is not restricting
                        // input. For example, waking to the lock screen changes nothing, and the
                        // state stays off until user-present arrives.
                        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                        if (keyguardManager != null && !keyguardManager.inKeyguardRestrictedInputMode() && ScreenStateMonitor.this.screenState) {
                            ScreenStateMonitor.this.screenState = false;
                            if (ScreenStateMonitor.this.registered) {
                                ScreenStateMonitor.this.dispatchScreenState();
                                listener = ScreenStateMonitor.this.screenStateListener;
                                if (listener != null) {
                                    listener.onScreenStateChanged(ScreenStateMonitor.this.isScreenOn());
                                }
                            }
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        this.appContext.registerReceiver(this.receiver, intentFilter);
        this.registered = true;
        // With no broadcast yet seen, the flag is false, so sessions are told the screen is on.
        dispatchScreenState();
    }

    public final void unregister() {
        if (!(this.appContext == null || this.receiver == null)) {
            this.appContext.unregisterReceiver(this.receiver);
            this.receiver = null;
        }
        this.registered = false;
        // After unregister, isScreenOn reports true.
        this.screenState = false;
        this.screenStateListener = null;
    }

    private ScreenStateMonitor() {
    }

    public static ScreenStateMonitor getInstance() {
        return instance;
    }

    /**
     * The field stores off-or-locked, so it is inverted before each session publisher receives it
     * as screen-on.
     */
    final void dispatchScreenState() {
        boolean screenOn = !this.screenState;
        for (Session session : SessionRegistry.getInstance().getSessions()) {
            session.getStatePublisher().setScreenOn(screenOn);
        }
    }

    public final void init(@NonNull Context context) {
        // Keeps the application context rather than the caller's context.
        this.appContext = context.getApplicationContext();
    }

    public final void setListener(ScreenStateListener listener) {
        this.screenStateListener = listener;
    }

    public final boolean isScreenOn() {
        return !this.screenState;
    }

    public interface ScreenStateListener {
        void onScreenStateChanged(boolean screenOn);
    }
}
