package media.container;

import android.net.Uri;

import java.util.Map;

import media.extractor.Extractor;
import media.extractor.ExtractorFactory;
import media.extractor.ExtractorFactoryDefaults;

/**
 * The no-argument method returns TsExtractor.newInstances(). The Uri-and-Map overload passes this
 * factory to ExtractorFactoryDefaults.createExtractors, which builds the result.
 */
public final class TsExtractorsFactory implements ExtractorFactory {

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorFactoryDefaults.createExtractors(this, uri, map);
    }

    @Override
    public final Extractor[] createExtractors() {
        return TsExtractor.newInstances();
    }
}
