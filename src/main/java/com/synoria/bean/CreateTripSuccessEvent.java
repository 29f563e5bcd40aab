package com.synoria.bean;

/**
 * EventBus event posted when a trip has been created: tripId is the new trip's id, and finish asks
 * the screen that asked for it to close.
 */
public class CreateTripSuccessEvent {
    private int tripId;
    private boolean finish;

    public CreateTripSuccessEvent(int tripId, boolean finish) {
        this.tripId = tripId;
        this.finish = finish;
    }

    public int getTripId() {
        return tripId;
    }

    public boolean isFinish() {
        return finish;
    }
}
