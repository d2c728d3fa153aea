/*
 * Creates one random 256-bit secret key per instance and returns that key's bytes encrypted under
 * a caller-supplied Base64 public key. Algorithm and transformation names come from supplier
 * objects wrapped in LazyValue, so each is resolved on first use and then reused. The key
 * generator algorithm is read during construction and also names the resulting SecretKeySpec. Each
 * encrypt call builds its own Cipher and KeyFactory, so calls share only the secret key and the
 * lazy names.
 */
package com.moloco.sdk.internal.services.encryption;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.jetbrains.annotations.NotNull;

import unnamed.LazyValue;

public final class RsaEncryptor {
   @NotNull
   public final LazyValue keyFactoryAlgorithm;
   @NotNull
   public final LazyValue cipherTransformation;
   @NotNull
   public final LazyValue keyGeneratorAlgorithm;
   /**
    * Set once in the constructor and never replaced, so every encrypt call on the same instance
    * encrypts the same key bytes.
    */
   @NotNull
   public final SecretKeySpec secretKey;
   @NotNull
   public final LazyValue fallbackProvider;

   /**
    * Any failure while building the key, including checked exceptions such as
    * NoSuchAlgorithmException from KeyGenerator.getInstance, passes through rethrow unchanged, so
    * the constructor declares no checked exceptions.
    */
   public RsaEncryptor() {
      try {
         AlgorithmNameProvider algorithmNameProvider = new AlgorithmNameProvider();
         this.keyFactoryAlgorithm = new LazyValue<>(algorithmNameProvider);
         CipherTransformationProvider cipherTransformationProvider = new CipherTransformationProvider();
         this.cipherTransformation = new LazyValue<>(cipherTransformationProvider);
         EncryptionProvider encryptionProvider = new EncryptionProvider(0);
         // Kept local because this name is needed only to generate the key and to label the
         // SecretKeySpec below.
         LazyValue secretKeyAlgorithm = new LazyValue<>(encryptionProvider);
         KeyGeneratorAlgorithmProvider keyGeneratorAlgorithmProvider = new KeyGeneratorAlgorithmProvider();
         this.keyGeneratorAlgorithm = new LazyValue<>(keyGeneratorAlgorithmProvider);
         KeyGenerator keyGenerator = KeyGenerator.getInstance((String) secretKeyAlgorithm.getValue());
         // The size is in bits, so getEncoded below yields 32 bytes.
         keyGenerator.init(256);
         byte[] encoded = keyGenerator.generateKey().getEncoded();
         this.secretKey = new SecretKeySpec(encoded, (String) secretKeyAlgorithm.getValue());
         FallbackProvider fallback = new FallbackProvider(0);
         this.fallbackProvider = new LazyValue<>(fallback);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Decodes the key from Base64 with default flags and reads it as an X.509 public key encoding.
    * Malformed Base64 throws IllegalArgumentException, and malformed key bytes throw
    * InvalidKeySpecException.
    */
   @NotNull
   public final byte[] encrypt(@NotNull String publicKey) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      SecretKeySpec secretKeySpec = this.secretKey;
      secretKeySpec.getEncoded();
      Cipher cipher = Cipher.getInstance((String) this.cipherTransformation.getValue());
      byte[] decodedKey = Base64.decode(publicKey, 0);
      X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodedKey);
      KeyFactory keyFactory = KeyFactory.getInstance((String) this.keyFactoryAlgorithm.getValue());
      PublicKey key = keyFactory.generatePublic(keySpec);
      // Mode 1 is Cipher.ENCRYPT_MODE.
      cipher.init(1, key);
      // The plaintext is the raw 32-byte secret key, so callers receive only its encrypted form
      // and never the key itself.
      byte[] encrypted = cipher.doFinal(secretKeySpec.getEncoded());
      return encrypted;
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
