package com.synoria.booking.login.logics;

/**
 * The booking screens' name for com.synoria.taxi.logic.UserLogic; it adds nothing.
 */
public class UserLogic extends com.synoria.taxi.logic.UserLogic {
}
