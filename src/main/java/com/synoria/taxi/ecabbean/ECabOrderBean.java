package com.synoria.taxi.ecabbean;

/**
 * A taxi order of the eCab service.
 */
public class ECabOrderBean {
}
