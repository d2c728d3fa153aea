/*
 * Feature flags that count as supported when either the running SDK level qualifies or the build
 * allows them by tag. Each subclass fixes only the SDK test, ranging from always true through API
 * 26 to 33 thresholds to never, while the shared base adds the tag check, so even NeverSupported
 * can be enabled by tag. Every constructed flag is added to a static registry. The allowed tags
 * are loaded once, from the WebView provider factory's supported-feature list, the first time
 * BuildTags is initialized.
 */
package unnamed;

import android.os.Build;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.HashSet;

public abstract class BuildTagSupport implements FeatureFlag {
    /**
     * Static and not cleared in this class, so every registered flag stays reachable as long as
     * the class itself.
     */
    public static final HashSet registry = new HashSet();
    public final String name;
    public final String buildTag;

    @Override
    @NonNull
    public final String getName() {
        return this.name;
    }

    public abstract boolean isSdkSupported();

    /**
     * An exact tag match wins. Otherwise, on eng or userdebug builds only, the tag with a ":dev"
     * suffix also counts. For buildTag "X" and a set holding just "X:dev", this yields true on a
     * userdebug device and false on a user build.
     */
    public boolean matchesBuildTag() {
        HashSet allowedTags = BuildTags.tags;
        boolean allows = allowedTags.contains(this.buildTag);
        if (!allows) {
            String type = Build.TYPE;
            if (!"eng".equals(type) && !"userdebug".equals(type) || !allowedTags.contains(this.buildTag + ":dev")) {
                allows = false;
            } else {
                allows = true;
            }
        }
        return allows;
    }

    /**
     * Passes if either check passes. Because the SDK check runs first, matchesBuildTag, and with
     * it the BuildTags set, is only touched when the SDK level falls short.
     */
    @Override
    public final boolean isSupported() {
        boolean result;
        if (!this.isSdkSupported() && !this.matchesBuildTag()) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Adds this to the registry during construction, so the object is registered before any
     * subclass constructor body runs.
     */
    public BuildTagSupport(@NonNull String name, @NonNull String buildTag) {
        super();
        this.name = name;
        this.buildTag = buildTag;
        registry.add(this);
    }

    /**
     * With the SDK check fixed at true, isSupported is always true and tags are never consulted.
     */
    public static final class AlwaysSupported extends BuildTagSupport {
        @Override
        public final boolean isSdkSupported() {
            return true;
        }

        public AlwaysSupported(String name, String buildTag) {
            super(name, buildTag);
        }
    }
    public static final class Api26Support extends BuildTagSupport {
        @Override
        public final boolean isSdkSupported() {
            return Build.VERSION.SDK_INT >= 26;
        }

        public Api26Support(String name, String buildTag) {
            super(name, buildTag);
        }
    }
    public static final class Api27Support extends BuildTagSupport {
        @Override
        public final boolean isSdkSupported() {
            return Build.VERSION.SDK_INT >= 27;
        }

        public Api27Support(String name, String buildTag) {
            super(name, buildTag);
        }
    }
    public static final class Api28Support extends BuildTagSupport {
        @Override
        public final boolean isSdkSupported() {
            return Build.VERSION.SDK_INT >= 28;
        }

        public Api28Support(String name, String buildTag) {
            super(name, buildTag);
        }
    }
    public static final class Api29Support extends BuildTagSupport {
        @Override
        public final boolean isSdkSupported() {
            return Build.VERSION.SDK_INT >= 29;
        }

        public Api29Support(String name, String buildTag) {
            super(name, buildTag);
        }
    }
    public static class Api33Support extends BuildTagSupport {
        @Override
        public final boolean isSdkSupported() {
            return Build.VERSION.SDK_INT >= 33;
        }

        public Api33Support(String name, String buildTag) {
            super(name, buildTag);
        }
    }
    /**
     * The SDK check is always false, so support rests entirely on matchesBuildTag.
     */
    public static class NeverSupported extends BuildTagSupport {
        @Override
        public final boolean isSdkSupported() {
            return false;
        }

        public NeverSupported(String name, String buildTag) {
            super(name, buildTag);
        }
    }
    /**
     * Same as AlwaysSupported: isSupported is always true without looking at tags.
     */
    public static final class UnconditionalSupport extends BuildTagSupport {
        @Override
        public final boolean isSdkSupported() {
            return true;
        }

        public UnconditionalSupport(String name, String buildTag) {
            super(name, buildTag);
        }
    }

    /**
     * Its static initializer runs on first access and turns the feature array into a set, so the
     * factory is queried only once.
     */
    public static final class BuildTags {
        public static final HashSet tags;
        static {
            tags = new HashSet(Arrays.asList(WebViewProviderLoader.FactoryHolder.factory.getSupportedFeatures()));
        }
    }
}
