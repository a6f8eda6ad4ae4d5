/*
 * Keeps registered transcoders in registration order and looks them up by source and target class,
 * synchronizing each access on the registry. If the source type already is the target type, the
 * lookup answers with the identity transcoder; otherwise the first entry whose types fit wins, and
 * getTranscoder throws when none does.
 */
package image.transcode;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class TranscoderRegistry {
    public final List<TranscoderEntry<?, ?>> transcoders = new ArrayList<>();

    public synchronized <Z, R> void register(
            @NonNull Class<Z> sourceClass,
            @NonNull Class<R> resourceClass,
            @NonNull ResourceTranscoder<Z, R> transcoder) {
        transcoders.add(new TranscoderEntry<>(sourceClass, resourceClass, transcoder));
    }

    @NonNull
    public synchronized <Z, R> List<Class<R>> getTranscodedTypes(@NonNull Class<Z> dataClass, @NonNull Class<R> resourceClass) {
        // One entry per match is added, so two fitting registrations give the same class twice; no
        // match gives an empty list. For example BitmapDrawable to Drawable returns just Drawable
        // through the early check.
        List<Class<R>> result = new ArrayList<>();
        if (resourceClass.isAssignableFrom(dataClass)) {
            result.add(resourceClass);
            return result;
        }
        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.matches(dataClass, resourceClass)) {
                result.add(resourceClass);
            }
        }
        return result;
    }

    @NonNull
    public synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(@NonNull Class<Z> dataClass, @NonNull Class<R> resourceClass) {
        if (resourceClass.isAssignableFrom(dataClass)) {
            return (ResourceTranscoder<Z, R>) UnitTranscoder.get();
        }
        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.matches(dataClass, resourceClass)) {
                return (ResourceTranscoder<Z, R>)entry.transcoder;
            }
        }
        throw new IllegalArgumentException(
                "No transcoder registered to transcode from " + dataClass + " to " + resourceClass);
    }

    public static final class TranscoderEntry<Z, R> {
        public final Class<Z> sourceClass;
        public final Class<R> resourceClass;
        public final ResourceTranscoder<Z, R> transcoder;

        public TranscoderEntry(@NonNull Class<Z> sourceClass, @NonNull Class<R> resourceClass, @NonNull ResourceTranscoder<Z, R> transcoder) {
            this.sourceClass = sourceClass;
            this.resourceClass = resourceClass;
            this.transcoder = transcoder;
        }

        public boolean matches(@NonNull Class<?> dataClass, @NonNull Class<?> resourceClass) {
            // The entry fits when its source accepts the data class and its output is assignable
            // to the requested class; an entry Drawable to byte[] fits data BitmapDrawable
            // requested as byte[].
            return this.sourceClass.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }
}
