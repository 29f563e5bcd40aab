package com.synoria.taxi.bean;

/**
 * Posted on EventBus when a new account has signed in from the sign-up screen opened by the sign-in
 * guide; the guide then shows its next page.
 */
public class TipEvent {
}
