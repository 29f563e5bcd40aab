package com.synoria.tripsharing.bean;

/**
 * A trip shared by a user, as the trip sharing pages show it.
 */
public class TripSharBean {
}
