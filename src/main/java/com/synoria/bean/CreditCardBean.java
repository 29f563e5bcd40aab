package com.synoria.bean;

/**
 * A payment card saved by the user.
 */
public class CreditCardBean {
}
