package com.common.beans;

import java.io.Serializable;

/**
 * A user entry passed along with an AppJumpInfoBean from another app. Serialized with it.
 */
public class AppJumpUserInfoBean implements Serializable {
}
