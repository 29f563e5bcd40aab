package com.synoria.bean;

import java.io.Serializable;

/**
 * The app server's reply to a review page request.
 */
public class OnLineRecoJsonBean implements Serializable {
}
