// Shim for ExoPlayer 2.9's ExoPlayerFactory (removed by 2.14.2, the served version): builds the player with 2.14.2's SimpleExoPlayer.Builder.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.lang.reflect.Field;

public final class ExoPlayerFactory {
    /** 2.14.2 needs a Context; the only one at hand is the one given to DefaultRenderersFactory. */
    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, TrackSelector trackSelector, LoadControl loadControl) {
        try {
            Field f = DefaultRenderersFactory.class.getDeclaredField("context");
            f.setAccessible(true);
            // Only a DefaultRenderersFactory works here, as Field.get throws
            // IllegalArgumentException for any other, though the parameter type admits any
            // RenderersFactory.
            return new SimpleExoPlayer.Builder((Context) f.get(renderersFactory), renderersFactory)
                    .setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("needs a DefaultRenderersFactory", e);
        }
    }
}
