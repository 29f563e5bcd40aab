package com.synoria;

import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;

/** Job 4 of area L: the image screen; the image's outside host is not needed. */
public class TextScreenTest extends AppTestBase {

    @Test
    public void draweeIsGivenTheImageUriAndShowsThePlaceholder() {
        Text activity = open(Text.class);
        SimpleDraweeView image = activity.findViewById(com.synoria.booking.R.id.frsco_img1);

        PipelineDraweeController expected = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setUri(Uri.parse(
                "http://imgsrc.baidu.com/imgad/pic/item/0b7b02087bf40ad1ea5160cd5d2c11dfa9ecce63.jpg")).build();
        assertTrue(expected.isSameImageRequest(image.getController()));
        assertTrue(image.getHierarchy().hasPlaceholderImage());
    }
}
