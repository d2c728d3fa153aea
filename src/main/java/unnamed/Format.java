/*
 * Describes a media format with final fields, built from a mutable Builder whose default
 * constructor marks most numeric fields unset with -1. The constructor copies the builder,
 * normalizes the name with Util.normalizeLanguageCode, reconciles the single label with the list
 * of labels, turns some -1 values into neutral ones, and derives effectiveBitrate and cryptoType.
 * buildUpon copies a format back into a Builder so it can be changed and rebuilt. equals compares
 * field by field and uses the lazily cached hashCode only to reject early.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/** Represents a media format. */
public final class Format {

  /** A builder for {@link Format} instances. */
  public static final class Builder {

    @Nullable public String id;
    public int selectionFlags;
    public int roleFlags;
    public int bitrate;
    @Nullable public String codecs;
    @Nullable public Metadata metadata;
    @Nullable public String containerMimeType;
    @Nullable public String sampleMimeType;
    public int maxInputSize;
    public int maxInputCount;
    @Nullable public List<byte[]> initData;
    @Nullable public DrmInitData drmInitData;
    public long subsampleOffsetUs;
    public int width;
    public int height;
    public float frameRate;
    public int rotationDegrees;
    public float pixelAspectRatio;
    @Nullable public byte[] hdrStaticInfo;
    public int stereoMode;
    @Nullable public ColorInfo colorInfo;
    public int channelCount;
    public int sampleRate;
    @Nullable public String label;
    @Nullable public String name;
    public com.google.common.collect.f labels;
    public int tileCountHorizontal;
    public int tileCountVertical;
    public int encoderDelay;
    public int encoderPadding;
    public int accessibilityChannel;
    public int mergeMode;
    public int cryptoType;
    public int pcmEncoding;
    public int peakBitrate;

    /**
     * Uses -1 as the unset marker on most numeric fields, Long.MAX_VALUE for subsampleOffsetUs,
     * 1.0 for pixelAspectRatio, 1 for mergeMode and 0 for cryptoType. Fields not assigned here,
     * such as rotationDegrees, encoderDelay and encoderPadding, keep Java defaults of 0 or null.
     */
    public Builder() {
      com.google.common.collect.f.b sharedInstance = com.google.common.collect.f.b;
      labels = com.google.common.collect.j.e;
      peakBitrate = -1;
      bitrate = -1;
      maxInputSize = -1;
      maxInputCount = -1;
      subsampleOffsetUs = Long.MAX_VALUE;
      width = -1;
      height = -1;
      frameRate = -1.0F;
      pixelAspectRatio = 1.0F;
      stereoMode = -1;
      channelCount = -1;
      sampleRate = -1;
      pcmEncoding = -1;
      accessibilityChannel = -1;
      mergeMode = 1;
      tileCountHorizontal = -1;
      tileCountVertical = -1;
      cryptoType = 0;
    }

    /** Creates a builder without default values. */
    public Builder(int ignored) {}
  }

  /** Cached hash code, or 0 if it has not been computed yet. */
  public int hashCodeValue;

  @Nullable public final String id;

  @Nullable public final String name;

  public final com.google.common.collect.f labels;

  @Nullable public final String label;

  public final int selectionFlags;

  public final int roleFlags;

  public final int peakBitrate;

  public final int bitrate;

  /** The bitrate if set, otherwise the peak bitrate. */
  public final int effectiveBitrate;

  @Nullable public final String containerMimeType;

  @Nullable public final Metadata metadata;

  @Nullable public final String sampleMimeType;

  @Nullable public final String codecs;

  public final int maxInputSize;

  public final int maxInputCount;

  /**
   * Never null: the constructor substitutes an empty list for a missing one.
   */
  public final List<byte[]> initData;

  @Nullable public final DrmInitData drmInitData;

  public final long subsampleOffsetUs;

  public final int width;

  public final int height;

  public final float frameRate;

  /**
   * 0 when the builder held -1.
   */
  public final int rotation;

  /**
   * 1.0 when the builder held -1.0.
   */
  public final float pixelAspectRatio;

  @Nullable public final byte[] hdrStaticInfo;

  public final int stereoMode;

  @Nullable public final ColorInfo colorInfo;

  public final int channelCount;

  public final int sampleRate;

  public final int pcmEncoding;

  public final int encoderDelay;

  public final int encoderPadding;

  public final int accessibilityChannel;

  public final int mergeMode;

  public final int tileCountHorizontal;

  public final int tileCountVertical;

  public final int cryptoType;

  // Runs the default construction once when the class is loaded.
  static {
    // This runs during class initialization, so an exception from the Format constructor or the
    // Util calls below would leave the class unusable for the rest of the process.
    Builder builder = new Builder();
    new Format(builder);
    Util.intToStringMaxRadix(0);
    Util.intToStringMaxRadix(1);
    Util.intToStringMaxRadix(2);
    Util.intToStringMaxRadix(3);
    Util.intToStringMaxRadix(4);
    PrefsUtil.intsToStringMaxRadix(5, 6, 7, 8, 9);
    PrefsUtil.intsToStringMaxRadix(10, 11, 12, 13, 14);
    PrefsUtil.intsToStringMaxRadix(15, 16, 17, 18, 19);
    PrefsUtil.intsToStringMaxRadix(20, 21, 22, 23, 24);
    PrefsUtil.intsToStringMaxRadix(25, 26, 27, 28, 29);
    Util.intToStringMaxRadix(30);
    Util.intToStringMaxRadix(31);
    Util.intToStringMaxRadix(32);
  }

  /**
   * Builder values are read once, so later builder changes do not reach this format. Lists and
   * arrays such as initData and hdrStaticInfo are assigned by reference and stay shared with the
   * builder. builder.labels must not be null, because isEmpty() is called on it first.
   */
  public Format(Builder builder) {
    id = builder.id;
    // The name is normalized before the label matching below, so pair prefixes are compared with
    // the normalized value.
    name = Util.normalizeLanguageCode(builder.name);
    if (builder.labels.isEmpty() && builder.label != null) {
      // Only a single label given: the list becomes that one label, keyed by the name.
      labels = com.google.common.collect.f.r(new NamePair(this.name, builder.label));
      label = builder.label;
    } else if (!builder.labels.isEmpty() && builder.label == null) {
      labels = builder.labels;
      String potentialLabel = ((NamePair) labels.get(0)).value;
      for (int i = 0; i < labels.size(); i++) {
        NamePair pair = (NamePair) labels.get(i);
        if (TextUtils.equals(pair.prefix, this.name)) {
          potentialLabel = pair.value;
          break;
        }
      }
      label = potentialLabel;
    } else {
      // Either both are unset, or the label must be one of the labels.
      boolean labelInLabels = true;
      // This branch is reached with both unset, which passes, or with both set. When both are set,
      // the label must equal one of the pair values, or checkArgument receives false.
      if (!builder.labels.isEmpty() || builder.label != null) {
        labelInLabels = false;
        for (int i = 0; i < builder.labels.size(); i++) {
          if (((NamePair) builder.labels.get(i)).value.equals(builder.label)) {
            labelInLabels = true;
            break;
          }
        }
      }
      Checks.checkArgument(labelInLabels);
      labels = builder.labels;
      label = builder.label;
    }
    selectionFlags = builder.selectionFlags;
    roleFlags = builder.roleFlags;
    peakBitrate = builder.peakBitrate;
    bitrate = builder.bitrate;
    // Example: bitrate -1 with peakBitrate 320000 gives 320000; if both are -1 the result stays
    // -1.
    effectiveBitrate = bitrate != -1 ? bitrate : peakBitrate;
    containerMimeType = builder.containerMimeType;
    metadata = builder.metadata;
    sampleMimeType = builder.sampleMimeType;
    codecs = builder.codecs;
    maxInputSize = builder.maxInputSize;
    maxInputCount = builder.maxInputCount;
    // An absent list becomes empty, so hasSameInitData and equals can call size() without a null
    // check.
    initData = builder.initData == null ? Collections.emptyList() : builder.initData;
    drmInitData = builder.drmInitData;
    subsampleOffsetUs = builder.subsampleOffsetUs;
    width = builder.width;
    height = builder.height;
    frameRate = builder.frameRate;
    // The unset marker -1 is turned into a neutral value here: rotation, encoderDelay and
    // encoderPadding become 0, and pixelAspectRatio becomes 1.0.
    rotation = builder.rotationDegrees == -1 ? 0 : builder.rotationDegrees;
    pixelAspectRatio = builder.pixelAspectRatio == -1.0F ? 1.0F : builder.pixelAspectRatio;
    hdrStaticInfo = builder.hdrStaticInfo;
    stereoMode = builder.stereoMode;
    colorInfo = builder.colorInfo;
    channelCount = builder.channelCount;
    sampleRate = builder.sampleRate;
    pcmEncoding = builder.pcmEncoding;
    encoderDelay = builder.encoderDelay == -1 ? 0 : builder.encoderDelay;
    encoderPadding = builder.encoderPadding == -1 ? 0 : builder.encoderPadding;
    accessibilityChannel = builder.accessibilityChannel;
    mergeMode = builder.mergeMode;
    tileCountHorizontal = builder.tileCountHorizontal;
    tileCountVertical = builder.tileCountVertical;

    int cryptoType = builder.cryptoType;
    // A format with DRM data but no crypto type gets crypto type 1.
    if (cryptoType == 0 && drmInitData != null) {
      cryptoType = 1;
    }
    this.cryptoType = cryptoType;
  }

  /** Returns a {@link Builder} initialized with the values of this instance. */
  public final Builder buildUpon() {
    // Builder(0) skips the defaults because every field is assigned below. The copied values are
    // the normalized ones, and labels already contains label, so rebuilding passes the
    // constructor's label check. effectiveBitrate and the cached hash are recomputed instead of
    // copied.
    Builder builder = new Builder(0);
    builder.id = id;
    builder.label = label;
    builder.labels = labels;
    builder.name = name;
    builder.selectionFlags = selectionFlags;
    builder.roleFlags = roleFlags;
    builder.peakBitrate = peakBitrate;
    builder.bitrate = bitrate;
    builder.containerMimeType = containerMimeType;
    builder.metadata = metadata;
    builder.sampleMimeType = sampleMimeType;
    builder.codecs = codecs;
    builder.maxInputSize = maxInputSize;
    builder.maxInputCount = maxInputCount;
    builder.initData = initData;
    builder.drmInitData = drmInitData;
    builder.subsampleOffsetUs = subsampleOffsetUs;
    builder.width = width;
    builder.height = height;
    builder.frameRate = frameRate;
    builder.rotationDegrees = rotation;
    builder.pixelAspectRatio = pixelAspectRatio;
    builder.hdrStaticInfo = hdrStaticInfo;
    builder.stereoMode = stereoMode;
    builder.colorInfo = colorInfo;
    builder.channelCount = channelCount;
    builder.sampleRate = sampleRate;
    builder.pcmEncoding = pcmEncoding;
    builder.encoderDelay = encoderDelay;
    builder.encoderPadding = encoderPadding;
    builder.accessibilityChannel = accessibilityChannel;
    builder.mergeMode = mergeMode;
    builder.tileCountHorizontal = tileCountHorizontal;
    builder.tileCountVertical = tileCountVertical;
    builder.cryptoType = cryptoType;
    return builder;
  }

  /**
   * Needs the same number of entries, with each byte array equal in content at the same position.
   */
  public final boolean hasSameInitData(Format other) {
    if (initData.size() != other.initData.size()) {
      return false;
    }
    for (int i = 0; i < initData.size(); i++) {
      if (!Arrays.equals(initData.get(i), other.initData.get(i))) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    Format other = (Format) obj;
    // Two computed hash codes that differ rule out equality.
    if (hashCodeValue != 0 && other.hashCodeValue != 0 && hashCodeValue != other.hashCodeValue) {
      return false;
    }
    // Cheap primitive comparisons run before the object, array and list comparisons.
    if (selectionFlags != other.selectionFlags) {
      return false;
    }
    if (roleFlags != other.roleFlags) {
      return false;
    }
    if (peakBitrate != other.peakBitrate) {
      return false;
    }
    if (bitrate != other.bitrate) {
      return false;
    }
    if (maxInputSize != other.maxInputSize){
      return false;
    }
    if (subsampleOffsetUs != other.subsampleOffsetUs){
      return false;
    }
    if (width != other.width) {
      return false;
    }
    if (height != other.height) {
      return false;
    }
    if (rotation != other.rotation) {
      return false;
    }
    if (stereoMode != other.stereoMode){
      return false;
    }
    if (channelCount != other.channelCount){
      return false;
    }
    if (sampleRate != other.sampleRate){
      return false;
    }
    if (pcmEncoding != other.pcmEncoding){
      return false;
    }
    if (encoderDelay != other.encoderDelay){
      return false;
    }
    if (encoderPadding != other.encoderPadding){
      return false;
    }
    if (accessibilityChannel != other.accessibilityChannel){
      return false;
    }
    if (tileCountHorizontal != other.tileCountHorizontal){
      return false;
    }
    if (tileCountVertical != other.tileCountVertical){
      return false;
    }
    if (cryptoType != other.cryptoType){
      return false;
    }
    // Float.compare counts NaN as equal to NaN and tells 0.0 from -0.0, matching floatToIntBits in
    // hashCode.
    if (Float.compare(frameRate, other.frameRate) != 0){
      return false;
    }
    if (Float.compare(pixelAspectRatio, other.pixelAspectRatio) != 0){
      return false;
    }

    if (!Objects.equals(id, other.id)) {
      return false;
    }
    if (!Objects.equals(label, other.label)) {
      return false;
    }
    if (!labels.equals(other.labels)) {
      return false;
    }
    if (!Objects.equals(containerMimeType, other.containerMimeType)) {
      return false;
    }
    if (!Objects.equals(sampleMimeType, other.sampleMimeType)) {
      return false;
    }
    if (!Objects.equals(codecs, other.codecs)) {
      return false;
    }
    if (!Objects.equals(name, other.name)) {
      return false;
    }
    if (!Arrays.equals(hdrStaticInfo, other.hdrStaticInfo)) {
      return false;
    }
    if (!Objects.equals(metadata, other.metadata)) {
      return false;
    }
    if (!Objects.equals(colorInfo, other.colorInfo)) {
      return false;
    }
    if (!Objects.equals(drmInitData, other.drmInitData)) {
      return false;
    }
    if (!hasSameInitData(other)) {
      return false;
    }

    return true;
  }

  @Override
  public final int hashCode() {
    // A value of 0 means not yet computed, so a format whose hash really is 0 recomputes it on
    // each call. Concurrent first calls store the same value because every input is final.
    if (hashCodeValue == 0) {
      // hdrStaticInfo, colorInfo, drmInitData and initData are compared in equals but left out of
      // the hash; equal formats still get equal hashes.
      int result = 17;
      result = 31 * result + (id == null ? 0 : id.hashCode());
      result = 31 * result + (label == null ? 0 : label.hashCode());
      result = 31 * result + labels.hashCode();
      result = 31 * result + (name == null ? 0 : name.hashCode());
      result = 31 * result + selectionFlags;
      result = 31 * result + roleFlags;
      result = 31 * result + peakBitrate;
      result = 31 * result + bitrate;
      result = 31 * result + (containerMimeType == null ? 0 : containerMimeType.hashCode());
      result = 31 * result + (metadata == null ? 0 : metadata.hashCode());
      // This slot always contributes zero.
      result = 31 * result;
      result = 31 * result + (sampleMimeType == null ? 0 : sampleMimeType.hashCode());
      result = 31 * result + (codecs == null ? 0 : codecs.hashCode());
      result = 31 * result + maxInputSize;
      // The cast keeps the low 32 bits, so the default Long.MAX_VALUE contributes -1.
      result = 31 * result + (int) subsampleOffsetUs;
      result = 31 * result + width;
      result = 31 * result + height;
      result = 31 * result + Float.floatToIntBits(frameRate);
      result = 31 * result + rotation;
      result = 31 * result + Float.floatToIntBits(pixelAspectRatio);
      result = 31 * result + stereoMode;
      result = 31 * result + channelCount;
      result = 31 * result + sampleRate;
      result = 31 * result + pcmEncoding;
      result = 31 * result + encoderDelay;
      result = 31 * result + encoderPadding;
      result = 31 * result + accessibilityChannel;
      result = 31 * result + tileCountHorizontal;
      result = 31 * result + tileCountVertical;
      result = 31 * result + cryptoType;
      hashCodeValue = result;
    }
    return hashCodeValue;
  }

  @Override
  public final String toString() {
    // Produces Format(id, label, sampleMimeType, codecs, containerMimeType, effectiveBitrate,
    // name, [width, height, frameRate, colorInfo], [channelCount, …, with null fields printed as
    // null; StringBuilders.appendAndBuild finishes it with the sample rate and the closing text.
    StringBuilder builder = new StringBuilder("Format(").append(id).append(", ").append(label).append(", ")
        .append(sampleMimeType).append(", ").append(codecs).append(", ").append(containerMimeType).append(", ")
        .append(effectiveBitrate).append(", ").append(name).append(", [").append(width).append(", ")
        .append(height).append(", ").append(frameRate).append(", ").append(colorInfo).append("], [")
        .append(channelCount).append(", ");
    return StringBuilders.appendAndBuild(sampleRate, "])", builder);
  }
}
