package com.synoria.map.bean;

/**
 * A piece of background work posted to SynoriaApplication.serviceHandler, named by a tag (the time
 * it was made and what it loads) so the logs and the poster can tell the tasks apart.
 */
public abstract class ServiceRunnable implements Runnable {

    private final String tag;

    public ServiceRunnable(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "ServiceRunnable " + tag;
    }
}
