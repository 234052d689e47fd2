/*
 * Finds a raw resource's id from its name and opens it through an android.resource URI with
 * MediaMetadataRetriever. It reads the duration metadata in milliseconds and returns it as whole
 * seconds.
 */
package com.calmezo.nicsorense.fakecall.prankcallnicsorense.prestonplayzcall.vlada4omg.nicsorensecalling.videocall.Utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;

public class GetVideoDuration {

    /**
     * Length in whole seconds of the raw resource named by video.
     */
    public static long Duration(Context context, String video) throws IOException {
        int rawId = context.getResources().getIdentifier(video, "raw", context.getPackageName());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + rawId));
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        retriever.release();
        // Integer division truncates, so 2000 ms gives 2 and 2999 ms also gives 2.
        return Long.parseLong(duration) / 1000;
    }
}
