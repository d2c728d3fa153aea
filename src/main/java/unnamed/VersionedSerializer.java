/*
 * Frames each value as a UTF signature, an int version and a body from the registry's serializer
 * for that version. read decodes a body with the serializer for the version it finds, while write
 * always uses the configured version. The non-closing wrappers leave the caller's stream open.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class VersionedSerializer<T> implements Serializer<T> {
    public final String signature;
    public final int version;
    public final SerializerRegistry<T> serializers;

    public VersionedSerializer(String sig, int ver, SerializerRegistry<T> s) {
        this.signature = sig;
        this.version = ver;
        this.serializers = s;
    }

    @Override
    public final T read(InputStream inputStream) throws IOException {
        DataInputStream data = new NonClosingDataInputStream(inputStream);

        CharSequence utf8 = data.readUTF();
        // A mismatched signature is reported and read returns null without reading a version.
        if (signature.equals(utf8)) {
            int readVersion = data.readInt();
            return serializers.forVersion(readVersion).read(data);
        } else {
            FormatErrorReporter.report("Signature: " + utf8 + " is invalid");
            return null;
        }
    }

    @Override
    public final void write(Object o, OutputStream outputStream) throws IOException {
        DataOutputStream data = new NonClosingDataOutputStream(outputStream);
        data.writeUTF(signature);

        int currentVersion = version;
        data.writeInt(currentVersion);
        serializers.forVersion(currentVersion).write(o, data);
        // Pushes the written bytes on to the caller's stream, since the wrapper is never closed.
        data.flush();
    }
}
