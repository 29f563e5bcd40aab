package com.synoria.chat.logic;

import android.os.Handler;
import android.os.Looper;

import com.synoria.chat.bean.ExperienceListener;
import com.synoria.chat.bean.SendExperienceSuccessEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the views that show moments (its listeners) what happened to moments: a post saved or
 * sent, more moments asked for or loaded. Listeners hear it on the main thread.
 */
public class ExperienceLogic {
    private static ExperienceLogic instance;

    private final List<ExperienceListener> listeners = new ArrayList<ExperienceListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ExperienceLogic() {
    }

    public static synchronized ExperienceLogic getInstance() {
        if (instance == null) {
            instance = new ExperienceLogic();
        }
        return instance;
    }

    public void addExperienceListener(ExperienceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeRecListener(ExperienceListener listener) {
        listeners.remove(listener);
    }

    /**
     * Hands the event to every listener, on the main thread.
     */
    public void notificationChange(final SendExperienceSuccessEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ExperienceListener listener : new ArrayList<ExperienceListener>(listeners)) {
                    listener.sendExperience(event);
                }
            }
        });
    }
}
