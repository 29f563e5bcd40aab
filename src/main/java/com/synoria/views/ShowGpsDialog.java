package com.synoria.views;

/**
 * The dialog telling that GPS is off; only its type is used so far.
 */
public class ShowGpsDialog {
}
