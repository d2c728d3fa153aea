/*
 * Reads encoder delay and padding from iTunSMPB metadata. readGaplessInfo walks the entries and
 * passes the text of each matching comment or internal frame to parseGaplessInfo, stopping at its
 * first success. Both fields stay -1 until a parse succeeds.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GaplessInfoParser {
  public static final Pattern gaplessPattern =
      Pattern.compile("^ [0-9a-fA-F]{8} ([0-9a-fA-F]{8}) ([0-9a-fA-F]{8})");

  public int encoderDelay = -1;
  public int encoderPadding = -1;

  public final boolean parseGaplessInfo(String text) {
    Matcher matcher = gaplessPattern.matcher(text);
    if (matcher.find()) {
      try {
        String firstGroup = matcher.group(1);
        int sdkInt = DeviceInfo.sdkInt;
        // Hex values above 7FFFFFFF overflow an int and throw, and the method then returns false.
        int firstInt = Integer.parseInt(firstGroup, 16);
        int secondInt = Integer.parseInt(matcher.group(2), 16);
        // Two zeros count as no data and leave the fields unchanged. For example, " 00000000
        // 00000840 000001CA" gives delay 2112 and padding 458.
        if (firstInt > 0 || secondInt > 0) {
          encoderDelay = firstInt;
          encoderPadding = secondInt;
          return true;
        }
      } catch (NumberFormatException ignored) {
      }
    }
    return false;
  }

  public final void readGaplessInfo(DrmInitData drmInitData) {
    for (int i = 0; i < drmInitData.entries.length; i++) {
      DrmInitData.Entry entry = drmInitData.entries[i];

      if (entry instanceof CommentFrame) {
        CommentFrame commentFrame = (CommentFrame) entry;
        if ("iTunSMPB".equals(commentFrame.description) && parseGaplessInfo(commentFrame.value)) {
          return;
        }
      } else if (entry instanceof InternalFrame) {
        InternalFrame internalFrame = (InternalFrame) entry;
        if ("com.apple.iTunes".equals(internalFrame.domain)
            && "iTunSMPB".equals(internalFrame.name)
            && parseGaplessInfo(internalFrame.value)) {
          return;
        }
      }
    }
  }
}
