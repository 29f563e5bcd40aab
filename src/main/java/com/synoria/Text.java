/*
 * Test screen showing one remote image: onCreate inflates the layout, then the Fresco helper
 * ImageLoader loads IMAGE_URL into the SimpleDraweeView, with a drawable from the com.dorlanor
 * resources passed as its third argument.
 */
package com.synoria;

import android.os.Bundle;
import android.view.View;

import com.synoria.booking.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.ImageLoader;

import hei.permission.PermissionActivity;

public class Text extends PermissionActivity {


    public static String IMAGE_URL = "http://imgsrc.baidu.com/imgad/pic/item/0b7b02087bf40ad1ea5160cd5d2c11dfa9ecce63.jpg";
    SimpleDraweeView frsco_img1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        frsco_img1=(SimpleDraweeView)findViewById(R.id.frsco_img1);
        ImageLoader.loadImage(frsco_img1,IMAGE_URL, com.dorlanor.R.drawable.country_43890000);
        frsco_img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
