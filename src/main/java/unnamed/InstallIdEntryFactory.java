/*
 * Supplies the serializer for InstallIdEntry records. The version argument is ignored, so every
 * version gets a new EntrySerializer.
 */
package unnamed;

public final class InstallIdEntryFactory implements SerializerFactory<InstallIdEntry> {
    @Override
    public final VersionedSerializer<InstallIdEntry> create(int version) {
        return new InstallIdEntry.EntrySerializer();
    }
}
