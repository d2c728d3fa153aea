/*
 * Audio extractor: sniff skips leading ID3 tags, then requires several frames in a row that begin
 * with a fixed sync value. After init creates the single track, read feeds raw chunks to one
 * payload reader. sniff needs a PeekableExtractorSource. Output is unseekable, and seek only
 * clears the packet-start flag and resets the reader.
 */
package unnamed;

import java.io.IOException;

/**
 * Extracts audio frames from a stream, skipping any ID3 tags before the audio data.
 */
public final class Id3SkippingAudioExtractor implements ContainerExtractor {

  /**
   * Upper bound on the bytes handed to the reader per read call.
   */
  private static final int BUFFER_SIZE = 2_786;

  public final ParsableBytes buffer;
  public final AudioPayloadReader id3Reader;
  public boolean firstPacketSeen;

  public Id3SkippingAudioExtractor() {
    id3Reader = new AudioPayloadReader(null);
    buffer = new ParsableBytes(BUFFER_SIZE);
  }

  @Override
  public boolean sniff(ExtractorSource input) throws IOException {
    ParsableBytes scratch = new ParsableBytes(10);
    PeekableExtractorSource peekableInput = (PeekableExtractorSource) input;
    int startingPeekPosition = 0;
    while (true) {
      // Peeks a 10-byte header; after the 3-byte id and 3 skipped bytes comes a synchsafe length,
      // so each tag spans 10 + length bytes. A length of 100 puts the next check 110 bytes further
      // on.
      peekableInput.peekFully(scratch.data, 0, 10, false);
      scratch.setPosition(0);
      // "ID3" tag header
      if (scratch.readUnsignedInt24() != 0x494433) {
        break;
      }
      scratch.skipBytes(3);
      int length = scratch.readSynchSafeInt();
      startingPeekPosition += 10 + length;
      peekableInput.advancePeekPosition(length, false);
    }
    // Resets and re-advances to just past the tags, because the last pass peeked 10 bytes of
    // non-tag data.
    peekableInput.peekOffset = 0;
    peekableInput.advancePeekPosition(startingPeekPosition, false);

    int validFrames = 0;
    int peekPosition = startingPeekPosition;
    while (true) {
      peekableInput.peekFully(scratch.data, 0, 6, false);
      scratch.setPosition(0);
      int syncBits = scratch.readUnsignedShort();
      // On a mismatch the streak resets and scanning restarts one byte later; after 8192 bytes
      // past the tags with no match, sniff fails.
      if (syncBits != 2_935) {
        // This isn't a valid frame.
        validFrames = 0;
        peekableInput.peekOffset = 0;
        peekPosition++;
        if (peekPosition - startingPeekPosition >= 8 * 1024) {
          return false;
        }
        peekableInput.advancePeekPosition(peekPosition, false);
      } else {
        // We've found what looks like a valid frame.
        validFrames++;
        // Four matching frames in a row succeed; otherwise it jumps by the frame size minus the 6
        // bytes already peeked.
        if (validFrames >= 4) {
          return true;
        }
        byte[] data = scratch.data;
        int frameSize;
        if (data.length < 6) {
          frameSize = -1;
        } else {
          // The top five bits of byte 5 pick the formula. Above 10, the size is the 11-bit field
          // from byte 2's low bits and byte 3, plus one, times two; 0x17F gives (383 + 1) * 2 =
          // 768. Otherwise it is looked up from byte 4's top two bits and low six bits.
          int audioVersionId = (data[5] & 0xF8) >> 3;
          frameSize =
                  audioVersionId > 10
                          ? ((((data[2] & 0x07) << 8) | (data[3] & 0xFF)) + 1) * 2
                          : Ac3FrameUtil.getFrameSize(
                          (data[4] & 0xC0) >> 6,
                          data[4] & 0x3F);
        }

        // An unknown size fails sniff at once.
        if (frameSize == -1) {
          return false;
        } else {
          peekableInput.advancePeekPosition(frameSize - 6, false);
        }
      }
    }
  }

  @Override
  public void init(ExtractorSink output) {
    TsReaders.TrackIdGenerator trackId =
            new TsReaders.TrackIdGenerator(0, 1);
    id3Reader.createTracks(output, trackId);
    output.endTracks();
    output.setSeekMap(new SeekMapTypes.Unseekable(-9223372036854775807L));
  }

  @Override
  public int read(ExtractorSource input, SeekPositionHolder seekPosition)
          throws IOException {

    int bytesRead = input.read(buffer.data, 0, BUFFER_SIZE);

    // End of input is passed back as -1; 0 tells the caller to keep reading.
    if (bytesRead == -1) {
      return -1;
    }

    buffer.setPosition(0);
    buffer.setLimit(bytesRead);

    if (!firstPacketSeen) {
      // Only the first chunk after init or a seek starts a packet, at time 0.
      id3Reader.packetStarted(4, 0L);
      firstPacketSeen = true;
    }

    id3Reader.consume(buffer);
    return 0;
  }

  @Override
  public void seek(long position, long timeUs) {
    firstPacketSeen = false;
    id3Reader.seek();
  }

  @Override
  public void release() {
    // Do nothing.
  }
}
