/*
 * Stand-in for the device's Android keystore, which the JVM lacks. install() adds, as the device
 * has them, a provider "AndroidKeyStore" (a KeyStore and an RSA KeyPairGenerator that takes a
 * KeyPairGeneratorSpec and keeps the pair under its alias, in this process's memory) and a provider
 * "AndroidOpenSSL" whose RSA/ECB/PKCS1Padding cipher is the JDK's.
 */
package keystore;

import android.security.KeyPairGeneratorSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AndroidKeyStoreProvider extends Provider {

    /**
     * The device's key storage: key pairs by alias.
     */
    private static final Map<String, KeyStore.PrivateKeyEntry> ENTRIES =
            new ConcurrentHashMap<String, KeyStore.PrivateKeyEntry>();

    private AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "Stand-in for the Android keystore");
        putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Store();
            }
        });
        putService(new Service(this, "KeyPairGenerator", "RSA", Generator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) throws NoSuchAlgorithmException {
                return new Generator();
            }
        });
    }

    /**
     * Adds both providers, once.
     */
    public static synchronized void install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
        if (Security.getProvider("AndroidOpenSSL") == null) {
            Security.addProvider(new OpenSSLProvider());
        }
    }

    private static final class OpenSSLProvider extends Provider {

        OpenSSLProvider() {
            super("AndroidOpenSSL", "1.0", "Stand-in for the platform's OpenSSL provider");
            putService(new Service(this, "Cipher", "RSA/ECB/PKCS1Padding", "RSA", null, null) {
                @Override
                public Object newInstance(Object parameter) throws NoSuchAlgorithmException {
                    return Security.getProvider("SunJCE").getService("Cipher", "RSA").newInstance(parameter);
                }
            });
        }
    }

    private static final class Store extends KeyStoreSpi {

        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("The Android keystore cannot be written out");
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection) {
            return ENTRIES.get(alias);
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            KeyStore.PrivateKeyEntry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.getPrivateKey();
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            KeyStore.PrivateKeyEntry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.getCertificateChain();
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            KeyStore.PrivateKeyEntry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.getCertificate();
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            ENTRIES.put(alias, new KeyStore.PrivateKeyEntry((PrivateKey) key, chain));
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("Encoded keys are not supported");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("Certificate entries are not supported");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(ENTRIES.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, KeyStore.PrivateKeyEntry> entry : ENTRIES.entrySet()) {
                if (entry.getValue().getCertificate().equals(cert)) {
                    return entry.getKey();
                }
            }
            return null;
        }
    }

    private static final class Generator extends KeyPairGeneratorSpi {

        private final KeyPairGenerator rsa;
        private String alias;

        Generator() throws NoSuchAlgorithmException {
            try {
                rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
            } catch (java.security.NoSuchProviderException e) {
                throw new NoSuchAlgorithmException(e);
            }
        }

        @Override
        public void initialize(int keySize, SecureRandom random) {
            rsa.initialize(keySize, random);
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyPairGeneratorSpec)) {
                throw new InvalidAlgorithmParameterException("A KeyPairGeneratorSpec is needed");
            }
            KeyPairGeneratorSpec spec = (KeyPairGeneratorSpec) params;
            alias = spec.getKeystoreAlias();
            rsa.initialize(spec.getKeySize() > 0 ? spec.getKeySize() : 2048, random);
        }

        @Override
        public KeyPair generateKeyPair() {
            KeyPair pair = rsa.generateKeyPair();
            ENTRIES.put(alias, new KeyStore.PrivateKeyEntry(pair.getPrivate(),
                    new Certificate[] {new KeyCertificate(pair.getPublic())}));
            return pair;
        }
    }

    /**
     * The certificate of a stored pair: it carries the public key.
     */
    private static final class KeyCertificate extends Certificate {

        private final PublicKey key;

        KeyCertificate(PublicKey key) {
            super("AndroidKeyStore");
            this.key = key;
        }

        @Override
        public PublicKey getPublicKey() {
            return key;
        }

        @Override
        public byte[] getEncoded() throws CertificateEncodingException {
            throw new CertificateEncodingException("The stand-in keeps no encoded certificate");
        }

        @Override
        public void verify(PublicKey publicKey) {
            throw new UnsupportedOperationException("The stand-in's certificates are not signed");
        }

        @Override
        public void verify(PublicKey publicKey, String sigProvider) {
            throw new UnsupportedOperationException("The stand-in's certificates are not signed");
        }

        @Override
        public String toString() {
            return "Certificate of an " + key.getAlgorithm() + " key in the Android keystore stand-in";
        }
    }
}
