package com.synoria.map;

import android.os.Bundle;

import com.common.utils.tools.Jump2BoobuzUtils;

/**
 * The users around (the Boobuz app's nearby page): hands over to that app and closes.
 */
public class BoobuzFragmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Jump2BoobuzUtils.jump2BoobuzNearby(this);
        finish();
    }
}
