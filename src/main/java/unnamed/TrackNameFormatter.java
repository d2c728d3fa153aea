/*
 * Builds a readable track label from a media format using string resources. getTrackName first
 * settles a track type from the sample MIME type, the codecs or the dimensions. For video it joins
 * role, resolution and bitrate; for audio it joins language, channel layout and bitrate; otherwise
 * it uses only the language label. getLanguageLabel and getRoleLabel supply the pieces, and
 * joinLabels merges the non-empty ones through a list-format resource.
 */
package unnamed;

import android.content.res.Resources;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

import mobi.evnetor.gamingvpn.R;

public final class TrackNameFormatter implements TrackNameProvider {
   /**
    * Typed as Object: the no-argument constructor stores a HashMap, but every method casts this
    * field to Resources, so only instances built with Resources can produce names.
    */
   public final Object resources;

   public TrackNameFormatter() {
      this.resources = new HashMap<>();
      new HashMap<>();
   }

   public TrackNameFormatter(Resources resources) {
      // Throws NullPointerException at once when resources is null, instead of at first use.
      resources.getClass();
      this.resources = resources;
   }

   @Override
   public String getTrackName(com.google.android.exoplayer2.m format) {
      Resources resources = (Resources) this.resources;
      String sampleMimeType = format.l;
      int bitrate = format.h;
      int channelCount = format.y;
      int height = format.r;
      int width = format.q;
      String codecs = format.i;
      // Here -1 means unresolved, 1 selects the audio label and 2 selects the video label.
      int trackType = MimeTypes.getTrackType(sampleMimeType);
      if (trackType == -1) {
         String videoType;
         // Labeled block: breaking out keeps the first codec whose mapped MIME type is video.
         // Finishing the loop, or null codecs, falls through and sets videoType to null.
         findVideo: {
            if (codecs != null) {
               String[] codecList;
               if (TextUtils.isEmpty(codecs)) {
                  codecList = new String[0];
               } else {
                  // The comma split tolerates surrounding spaces and, with limit -1, keeps
                  // trailing empties: "avc1.64001F, mp4a.40.2," gives three entries, the last one
                  // empty.
                  codecList = codecs.trim().split("(\\s*,\\s*)", -1);
               }

               int length = codecList.length;

               for (int index = 0; index < length; index++) {
                  videoType = MimeTypes.getMediaMimeType(codecList[index]);
                  if (videoType != null && MimeTypes.isVideo(videoType)) {
                     break findVideo;
                  }
               }
            }

            videoType = null;
         }

         // A video codec wins over an audio codec when both are listed.
         if (videoType != null) {
            trackType = 2;
         } else {
            String audioType;
            findAudio: {
               if (codecs != null) {
                  String[] codecList;
                  if (TextUtils.isEmpty(codecs)) {
                     codecList = new String[0];
                  } else {
                     codecList = codecs.trim().split("(\\s*,\\s*)", -1);
                  }

                  int length = codecList.length;

                  for (int index = 0; index < length; index++) {
                     audioType = MimeTypes.getMediaMimeType(codecList[index]);
                     if (audioType != null && MimeTypes.isAudio(audioType)) {
                        break findAudio;
                     }
                  }
               }

               audioType = null;
            }

            if (audioType != null) {
               trackType = 1;
            } else if (width != -1 || height != -1) {
               trackType = 2;
            } else {
               if (channelCount == -1 && format.z == -1) {
                  trackType = -1;
               } else {
                  trackType = 1;
               }
            }
         }
      }

      String name;
      if (trackType == 2) {
         // Resolution appears only when both dimensions are known. Bitrate is shown in megabits,
         // so 2500000 becomes 2.5 passed to the bitrate resource.
         name = this.joinLabels(this.getRoleLabel(format), width != -1 && height != -1 ? resources.getString(R.string.exo_track_resolution, Integer.valueOf(width), Integer.valueOf(height)) : "", bitrate == -1 ? "" : resources.getString(R.string.exo_track_bitrate, (float)bitrate / 1000000.0F));
      } else if (trackType == 1) {
         String channels;
         // Channel count maps 1 to mono, 2 to stereo, 6 or 7 to five-point-one, 8 to
         // seven-point-one, and any other positive count to generic surround. Unknown or
         // non-positive counts add nothing.
         if (channelCount != -1 && channelCount >= 1) {
            if (channelCount != 1) {
               if (channelCount != 2) {
                  if (channelCount != 6 && channelCount != 7) {
                     if (channelCount != 8) {
                        channels = resources.getString(R.string.exo_track_surround);
                     } else {
                        channels = resources.getString(R.string.exo_track_surround_7_point_1);
                     }
                  } else {
                     channels = resources.getString(R.string.exo_track_surround_5_point_1);
                  }
               } else {
                  channels = resources.getString(R.string.exo_track_stereo);
               }
            } else {
               channels = resources.getString(R.string.exo_track_mono);
            }
         } else {
            channels = "";
         }

         name = this.joinLabels(this.getLanguageLabel(
            format), channels, bitrate == -1 ? "" : resources.getString(R.string.exo_track_bitrate, (float)bitrate / 1000000.0F));
      } else {
         name = this.getLanguageLabel(format);
      }

      String result;
      // An empty joined name falls back to the unknown-track resource.
      if (name.length() == 0) {
         result = resources.getString(R.string.exo_track_unknown);
      } else {
         result = name;
      }

      return result;
   }

   /**
    * Uses the format's language tag unless it is empty or "und". The tag is rendered in the
    * display locale with its first code point upper-cased, then joined with the role label. If
    * that result is empty, format.b or "" is returned.
    */
   public String getLanguageLabel(com.google.android.exoplayer2.m format) {
      String language = format.c;
      String label = format.b;
      String displayName = "";
      if (!TextUtils.isEmpty(language) && !"und".equals(language)) {
         int sdkInt = Util.SDK_INT;
         Locale locale;
         // Language-tag parsing is used from API 21 on; earlier versions treat the whole string as
         // a language code.
         if (sdkInt >= 21) {
            locale = Locale.forLanguageTag(language);
         } else {
            locale = new Locale(language);
         }

         Locale displayLocale;
         if (sdkInt >= 24) {
            displayLocale = Locale.getDefault(Locale.Category.DISPLAY);
         } else {
            displayLocale = Locale.getDefault();
         }

         displayName = locale.getDisplayName(displayLocale);
         if (!TextUtils.isEmpty(displayName)) {
            try {
               // Offsetting by one code point keeps a surrogate pair intact when the first
               // character is upper-cased.
               int firstCodePointEnd = displayName.offsetByCodePoints(0, 1);
               StringBuilder builder = new StringBuilder();
               builder.append(displayName.substring(0, firstCodePointEnd).toUpperCase(displayLocale));
               builder.append(displayName.substring(firstCodePointEnd));
               displayName = builder.toString();
            } catch (IndexOutOfBoundsException e) {
               // keep the name without capitalization
            }
         } else {
            displayName = "";
         }
      }

      String joined = this.joinLabels(displayName, this.getRoleLabel(format));
      if (TextUtils.isEmpty(joined)) {
         String fallback;
         if (TextUtils.isEmpty(label)) {
            fallback = "";
         } else {
            fallback = label;
         }

         return fallback;
      } else {
         return joined;
      }
   }

   /**
    * Appends labels in fixed order for bits 2, 4 and 8, and for either bit of 1088 (1024 or 64).
    * For example, flags 10 yields the alternate and commentary labels joined.
    */
   public String getRoleLabel(com.google.android.exoplayer2.m format) {
      Resources resources = (Resources) this.resources;
      int roleFlags = format.e;
      int flags = format.e;
      String role = "";
      if ((roleFlags & 2) != 0) {
         role = resources.getString(R.string.exo_track_role_alternate);
      }

      String withSupplementary = role;
      if ((flags & 4) != 0) {
         withSupplementary = this.joinLabels(role, resources.getString(R.string.exo_track_role_supplementary));
      }

      String withCommentary = withSupplementary;
      if ((flags & 8) != 0) {
         withCommentary = this.joinLabels(withSupplementary, resources.getString(R.string.exo_track_role_commentary));
      }

      String result = withCommentary;
      if ((flags & 1088) != 0) {
         result = this.joinLabels(withCommentary, resources.getString(R.string.exo_track_role_closed_captions));
      }

      return result;
   }

   /**
    * Skips empty entries and folds the rest left to right through the list resource. So ("",
    * "English", "Stereo") becomes the resource formatted with "English" and "Stereo"; a null entry
    * throws on length().
    */
   public String joinLabels(String... labels) {
      String joined = "";

      for (String label : labels) {
         if (label.length() > 0) {
            if (TextUtils.isEmpty(joined)) {
               joined = label;
            } else {
               joined = ((Resources) this.resources).getString(R.string.exo_item_list, joined, label);
            }
         }
      }

      return joined;
   }
}
