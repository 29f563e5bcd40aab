package com.synoria.utils;

import com.common.utils.CommonConstant;

/**
 * The app's constants; the shared ones come from CommonConstant.
 */
public class Constant extends CommonConstant {
}
