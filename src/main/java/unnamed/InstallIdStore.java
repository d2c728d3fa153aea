/*
 * Keeps an installation identifier in a versioned file under the app's no-backup directory,
 * encrypted with an AES key held in the Android Keystore. loadInstallId has to run first: it
 * creates the file store that encryptAndStore and decryptStored both use, then reads any existing
 * value and rewrites it encrypted under CRYPTO_ALGO_PADDING_7 with a fresh IV. getOrCreateKey
 * opens the keystore once and generates the key under a fixed alias when it is absent. Failures
 * are absorbed: reads yield null, and writes fall back to storing the bytes unencrypted.
 */
package unnamed;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

public final class InstallIdStore {
    /**
     * Created on the first getOrCreateKey call and kept even if keystore setup failed, so setup is
     * attempted only once per instance.
     */
    public KeyStoreHolder keyStoreHolder = null;
    public byte[] cachedBytes = null;
    /**
     * Stays null until loadInstallId sets it. Its null check there limits loading to once per
     * instance.
     */
    public VersionedFileStore<InstallIdEntry> fileStore = null;
    /**
     * Only its delegate is used here. It turns the byte array into serialized form before
     * encryption and back again after decryption.
     */
    public final CryptoSerializer<byte[]> serializer;

    public InstallIdStore() {
        ByteArraySerializer byteArraySerializer = new ByteArraySerializer();
        CryptoSerializer<byte[]> cryptoSerializer = new CryptoSerializer<>();
        cryptoSerializer.delegate = byteArraySerializer;
        this.serializer = cryptoSerializer;
    }

    /**
     * Builds only the File path and creates no directories. The result is a dot-prefixed
     * subdirectory of the no-backup directory, ending in the file installationNum.
     */
    public static File getInstallIdFile() {
        StringBuilder builder = new StringBuilder();
        Context context = AppContext.context;
        File noBackupFilesDir;
        // getNoBackupFilesDir exists from API 21. Older devices get a no_backup folder inside
        // getFilesDir instead, so the file's location depends on the SDK level.
        if (SdkVersion.isAtLeast(21)) {
            noBackupFilesDir = context.getNoBackupFilesDir();
        } else {
            String noBackupPath = StringConcat.appendAll(
                new StringBuilder().append(context.getFilesDir().getPath()), File.separator, "no_backup");
            noBackupFilesDir = new File(noBackupPath);
        }
        String flurryDirPath = StringConcat.appendAll(
            new StringBuilder().append(noBackupFilesDir.getPath()), File.separator, ".flurryNoBackup");
        File ensureFile = new File(builder.append(new File(flurryDirPath).getPath())
            .append(File.separator)
            .append("installationNum")
            .toString());
        return ensureFile;
    }

    /**
     * Acts as a one-time rewrite per instance. Whatever the file holds, encrypted or plain, is
     * read back and then stored again encrypted with a new IV.
     */
    public final void loadInstallId() {
        if (this.fileStore == null) {
            VersionedFileStore<InstallIdEntry> store = new VersionedFileStore<>(
                getInstallIdFile(),
                "installationNum",
                1,
                new InstallIdEntryFactory()
            );
            this.fileStore = store;
            Key key = getOrCreateKey();
            // The store has to be assigned before this call, because decryptStored reads
            // this.fileStore. Without it, the null would be swallowed there and the call would
            // return null.
            byte[] decrypted = decryptStored(key);
            // Nothing is rewritten when no entry exists or decryption fails, so in that case the
            // file is left as it was.
            if (decrypted != null) {
                FileUtil.removeFile(getInstallIdFile());
                encryptAndStore(decrypted, CryptoSerializer.Algorithm.CRYPTO_ALGO_PADDING_7);
            }
        }
    }

    /**
     * Deletes the existing file first, then writes one entry. When encryption succeeds, the entry
     * holds the encrypted serialized bytes plus the IV; otherwise it holds the raw bytes marked
     * unencrypted.
     */
    public final void encryptAndStore(byte[] data, CryptoSerializer.Algorithm algorithm) {
        try {
            FileUtil.removeFile(getInstallIdFile());
            SecureRandom secureRandom = new SecureRandom();
            // 16 bytes is the AES block size, which is the IV length CBC needs. The IV is stored
            // with the ciphertext because decryptStored needs the same one.
            byte[] iv = new byte[16];
            secureRandom.nextBytes(iv);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            CryptoSerializer<byte[]> serializer = this.serializer;
            Key key = getOrCreateKey();
            byte[] encryptedBytes = null;
            // A null key, as happens when keystore setup failed, or null data skips encryption and
            // leads to the unencrypted path below.
            if (data != null && key != null && algorithm != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] serialized = null;
                // Serialization comes before encryption, so decryptStored has to decrypt first and
                // then deserialize with the same delegate.
                serializer.delegate.write(data, bos);
                serialized = bos.toByteArray();
                try {
                    Cipher cipher = Cipher.getInstance(algorithm.transformation);
                    // Mode 1 is Cipher.ENCRYPT_MODE. Passing a caller-chosen IV here works only
                    // because the key was generated with randomized encryption turned off.
                    cipher.init(1, key, ivParameterSpec);
                    encryptedBytes = cipher.doFinal(serialized);
                } catch (InvalidKeyException e) {
                    e.getMessage();
                } catch (InvalidAlgorithmParameterException e) {
                    e.getMessage();
                } catch (BadPaddingException e) {
                    e.getMessage();
                } catch (IllegalBlockSizeException e) {
                    e.getMessage();
                } catch (NoSuchAlgorithmException e) {
                    e.getMessage();
                } catch (NoSuchPaddingException e) {
                    e.getMessage();
                }
            }
            InstallIdEntry entry;
            if (encryptedBytes != null) {
                // The algorithm is recorded by ordinal. Reordering the CryptoSerializer.Algorithm
                // constants would therefore make stored entries decrypt with a different
                // transformation.
                entry = new InstallIdEntry(algorithm.ordinal(), true, encryptedBytes, iv);
            } else {
                // Falls back to storing the plain bytes when encryption is unavailable
                byte[] empty = new byte[0];
                // Raw data, not its serialized form, is stored here. This matches decryptStored,
                // which returns unencrypted entries unchanged.
                entry = new InstallIdEntry(algorithm.ordinal(), false, data, empty);
            }
            // Needs loadInstallId to have set fileStore. Otherwise the resulting exception is
            // absorbed below and no entry is written.
            this.fileStore.write(entry);
        } catch (Throwable t) {
            t.getMessage();
            Log.getStackTraceString(t);
        }
    }

    /**
     * Returns the stored bytes or null. Null comes back for a missing entry, a missing IV or data,
     * a null key, a null algorithm from fromOrdinal, and any decryption or read failure, all of
     * which are swallowed.
     */
    public final byte[] decryptStored(Key key) {
        byte[] val = null;
        try {
            InstallIdEntry fe = this.fileStore.read();
            if (fe != null) {
                byte[] encryptedData = fe.data;
                // Plain entries, written by the fallback path, are returned as stored and need no
                // key.
                if (!fe.encrypted) {
                    val = encryptedData;
                } else {
                    byte[] iv = fe.iv;
                    CryptoSerializer.Algorithm algorithm = CryptoSerializer.Algorithm.fromOrdinal(fe.algorithmOrdinal);
                    if (iv != null && encryptedData != null) {
                        byte[] decryptedData = null;
                        CryptoSerializer<byte[]> serializer = this.serializer;
                        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
                        if (key != null && algorithm != null) {
                            byte[] decrypted = null;
                            try {
                                Cipher cipher = Cipher.getInstance(algorithm.transformation);
                                // Mode 2 is Cipher.DECRYPT_MODE. The IV must be the one saved with
                                // the entry, or the output is wrong or padding fails.
                                cipher.init(2, key, ivParameterSpec);
                                decrypted = cipher.doFinal(encryptedData);
                            } catch (InvalidKeyException e) {
                                e.getMessage();
                            } catch (InvalidAlgorithmParameterException e) {
                                e.getMessage();
                            } catch (BadPaddingException e) {
                                e.getMessage();
                            } catch (IllegalBlockSizeException e) {
                                e.getMessage();
                            } catch (NoSuchAlgorithmException e) {
                                e.getMessage();
                            } catch (NoSuchPaddingException e) {
                                e.getMessage();
                            }
                            // A failed decryption leaves the result null
                            if (decrypted != null) {
                                ByteArrayInputStream bais = new ByteArrayInputStream(decrypted);
                                // Deserializes with the same delegate that serialized the data
                                // before encryption, undoing the write in encryptAndStore.
                                decryptedData = (byte[]) serializer.delegate.read(bais);
                            }
                        }
                        val = decryptedData;
                    }
                }
            }
        } catch (Throwable t) {
        }
        return val;
    }

    /**
     * Returns the AES key stored under alias fl.install.id.sec.key, or null if the keystore could
     * not be loaded or the key cannot be fetched. The keystore is opened only once, but the key is
     * looked up again on every call.
     */
    public final Key getOrCreateKey() {
        KeyStoreHolder holder = this.keyStoreHolder;
        if (holder == null) {
            holder = new KeyStoreHolder();
            try {
                KeyStore androidKeyStore = KeyStore.getInstance("AndroidKeyStore");
                holder.keyStore = androidKeyStore;
                // AndroidKeyStore has to be loaded, here with a null parameter, before
                // containsAlias or getKey can be used.
                androidKeyStore.load((KeyStore.LoadStoreParameter) null);
                KeyStore ks = holder.keyStore;
                boolean containsAlias = ks.containsAlias("fl.install.id.sec.key");
                // A key is generated only when the alias is absent, so an existing key, and
                // everything encrypted with it, is reused across calls and restarts.
                if (!containsAlias) {
                    KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                    KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                        "fl.install.id.sec.key",
                        ((KeyProperties.PURPOSE_ENCRYPT) | ((KeyProperties.PURPOSE_DECRYPT)))
                    );
                    // The key permits only CBC with PKCS7 padding, so any Algorithm transformation
                    // used with it has to name those modes. Turning off randomized encryption is
                    // what lets encryptAndStore supply its own IV, which the keystore otherwise
                    // rejects for encryption.
                    builder.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .setRandomizedEncryptionRequired(false)
                        .setDigests(
                            KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA512
                        );
                    keyGenerator.init(builder.build());
                    keyGenerator.generateKey();
                }
            } catch (NoSuchAlgorithmException e) {
                e.getMessage();
                Log.getStackTraceString(e);
            } catch (NoSuchProviderException e) {
                e.getMessage();
                Log.getStackTraceString(e);
            } catch (InvalidAlgorithmParameterException e) {
                e.getMessage();
                Log.getStackTraceString(e);
            } catch (CertificateException e) {
                e.getMessage();
                Log.getStackTraceString(e);
            } catch (KeyStoreException e) {
                e.getMessage();
                Log.getStackTraceString(e);
            } catch (IOException e) {
                e.getMessage();
                Log.getStackTraceString(e);
            } catch (NullPointerException e) {
                e.getMessage();
                Log.getStackTraceString(e);
            } catch (Exception e) {
                e.getMessage();
                Log.getStackTraceString(e);
            }
            // Stored even after a failure, so later calls skip setup and keep returning null if
            // the keystore never loaded.
            this.keyStoreHolder = holder;
        }
        KeyStore ks = this.keyStoreHolder.keyStore;
        Key key = null;
        if (ks != null) {
            try {
                // Android Keystore entries carry no password, hence the null. Lookup errors are
                // ignored and leave the key null.
                key = ks.getKey("fl.install.id.sec.key", null);
            } catch (KeyStoreException ignored) {
            } catch (UnrecoverableKeyException ignored) {
            } catch (NoSuchAlgorithmException ignored) {
            }
        }
        return key;
    }
}
