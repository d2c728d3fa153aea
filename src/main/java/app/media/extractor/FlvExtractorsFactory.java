package app.media.extractor;

import app.extractors.FormatExtractor;
import app.extractors.FormatExtractorsFactory;
import app.extractors.FormatExtractorsFactoryDefaults;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.flv.b_2;

import java.util.Map;

/**
 * Extractor factory whose no-argument form returns b_2.c(). The Uri-and-map form passes this
 * factory and both arguments to FormatExtractorsFactoryDefaults.createExtractors.
 */
public final class FlvExtractorsFactory implements FormatExtractorsFactory {
    @Override
    public FormatExtractor[] createExtractors(Uri uri, Map map) {
        return FormatExtractorsFactoryDefaults.createExtractors(this, uri, map);
    }

    @Override
    public final FormatExtractor[] createExtractors() {
        return b_2.c();
    }
}
