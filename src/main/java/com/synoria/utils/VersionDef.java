package com.synoria.utils;

import com.common.utils.tools.CommonVersionDef;

/**
 * The app's name for CommonVersionDef: the server addresses and build flags live there, so
 * ServerSetting moves them for both names.
 */
public class VersionDef extends CommonVersionDef {
}
