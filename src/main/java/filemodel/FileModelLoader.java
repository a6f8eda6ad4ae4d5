/*
 * Model loader for plain files: it accepts every File and returns it wrapped in a FileResource,
 * ignoring the requested size and decode options.
 */
package filemodel;

import androidx.annotation.NonNull;

import loader.DecodeOptions;
import loader.ModelLoader;

import java.io.File;

import resource.Resource;

public class FileModelLoader implements ModelLoader<File, File> {
    @Override
    public Resource<File> load(@NonNull File model, int width, int height, @NonNull DecodeOptions options) {
        return new FileResource(model);
    }

    @Override
    public boolean handles(@NonNull File file, @NonNull DecodeOptions options) {
        return true;
    }
}
