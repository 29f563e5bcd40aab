package com.synoria.map.logics;

/**
 * The map screens' name for com.common.utils.tools.DialogShowLogic; it adds nothing.
 */
public class DialogShowLogic extends com.common.utils.tools.DialogShowLogic {
}
