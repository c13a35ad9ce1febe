/*
 * Registers SVG support with Glide. An InputStream decoder parses the stream into an androidsvg
 * SVG, and a transcoder renders that SVG into a Picture wrapped in a PictureDrawable. A request
 * for PictureDrawable therefore flows from the stream to the decoder and then to the transcoder.
 * applyOptions leaves the builder unchanged.
 */
package com.edu.eduapp.third.glide;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.module.GlideModule;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lets Glide decode SVG data into a PictureDrawable (GlideUtil.circleService). Declared in the
 * manifest as a "GlideModule" meta-data entry, which Glide reads when no generated module exists.
 */
@SuppressWarnings("deprecation")
public class SvgModule implements GlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        ResourceDecoder<InputStream, SVG> decoder = new ResourceDecoder<InputStream, SVG>() {
            @Override
            public boolean handles(@NonNull InputStream source, @NonNull Options options) {
                // Accepts every stream; whether the data really is SVG only comes out in decode.
                return true;
            }

            @Override
            public SimpleResource<SVG> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
                try {
                    return new SimpleResource<>(SVG.getFromInputStream(source));
                } catch (SVGParseException e) {
                    // Parse errors are rethrown as IOException, so Glide reports an ordinary load
                    // failure.
                    throw new IOException("Cannot load SVG from stream", e);
                }
            }
        };
        ResourceTranscoder<SVG, PictureDrawable> transcoder = (toTranscode, options) ->
                new SimpleResource<>(new PictureDrawable(toTranscode.get().renderToPicture()));
        // register adds the transcoder for the SVG to PictureDrawable pair. append places the
        // decoder after any decoders already registered for InputStream sources.
        registry.register(SVG.class, PictureDrawable.class, transcoder)
                .append(InputStream.class, SVG.class, decoder);
    }
}
