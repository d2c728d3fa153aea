/*
 * Factory contract that builds a ResourceHandle, or null, from storage, metadata and an image
 * request.
 */
package unnamed;

import androidx.annotation.Nullable;

public interface ResourceFactory {
    @Nullable ResourceHandle create(ResourceStorage storage, ResourceMetadata metadata, ImageRequestData coilRequest);
}
