// Replacement for fresco-helper's Phoenix (com.facebook.fresco.helper), which no registry serves:
// starts Fresco 2.6.0 with Java-only memory and transcoding, so no native code is needed.
package com.facebook.fresco.helper;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

public class Phoenix {

    /** Initialises Fresco's image pipeline and Drawee views. */
    public static void init(Context context) {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build();
        Fresco.initialize(context, config, null, false);
    }
}
