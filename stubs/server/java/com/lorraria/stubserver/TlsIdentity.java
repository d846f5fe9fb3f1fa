// Part of the stand-in for the app's servers, written for this project: the certificate with which
// it answers the one https host (api.lessons-app.example). A self-signed key pair is made once per
// JVM with the JDK's keytool, in a temporary folder, and a trust store holding its certificate is
// written beside it for the JVM that talks to the server. One pair serves every server started in
// the JVM, because the JVM keeps the first trust store that it reads.
package com.lorraria.stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class TlsIdentity {

    static final List<String> HOSTS = Arrays.asList("api.lessons-app.example", "localhost");
    static final String TRUST_STORE_PASSWORD = "lessonserver";

    private static final String ALIAS = "lessonserver";
    private static final String KEY_STORE_PROPERTY = "lessonserver.keyStore";
    private static TlsIdentity instance;

    final SSLContext context;
    final Path trustStore;

    private TlsIdentity(SSLContext context, Path trustStore) {
        this.context = context;
        this.trustStore = trustStore;
    }

    static synchronized TlsIdentity get() throws IOException {
        if (instance == null) {
            instance = create();
        }
        return instance;
    }

    private static TlsIdentity create() throws IOException {
        // The key store's path is kept in a system property: classes loaded again by another class
        // loader in the same JVM (as Robolectric does) then find the same pair.
        String made = System.getProperty(KEY_STORE_PROPERTY);
        Path keyStoreFile = made != null ? Paths.get(made) : null;
        if (keyStoreFile == null || !Files.isRegularFile(keyStoreFile)) {
            keyStoreFile = generate();
            System.setProperty(KEY_STORE_PROPERTY, keyStoreFile.toString());
        }
        Path trustStoreFile = keyStoreFile.resolveSibling("trust.p12");
        char[] password = TRUST_STORE_PASSWORD.toCharArray();
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keyStoreFile)) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keyManagers.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(keyManagers.getKeyManagers(), null, null);

            if (!Files.isRegularFile(trustStoreFile)) {
                KeyStore trust = KeyStore.getInstance("PKCS12");
                trust.load(null, null);
                trust.setCertificateEntry(ALIAS, keyStore.getCertificate(ALIAS));
                try (OutputStream out = Files.newOutputStream(trustStoreFile)) {
                    trust.store(out, password);
                }
                trustStoreFile.toFile().deleteOnExit();
            }
            return new TlsIdentity(context, trustStoreFile);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Makes the key pair with keytool, in a new temporary folder; returns the key store. */
    private static Path generate() throws IOException {
        Path dir = Files.createTempDirectory("lessonserver-tls");
        Path keyStoreFile = dir.resolve("server.p12");
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        ProcessBuilder builder = new ProcessBuilder(keytool, "-genkeypair", "-alias", ALIAS,
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "365",
                "-dname", "CN=" + HOSTS.get(0), "-ext", "SAN=dns:" + HOSTS.get(0) + ",dns:" + HOSTS.get(1),
                "-keystore", keyStoreFile.toString(), "-storetype", "PKCS12",
                "-storepass", TRUST_STORE_PASSWORD, "-keypass", TRUST_STORE_PASSWORD);
        builder.redirectErrorStream(true);
        Process process = builder.start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("keytool interrupted", e);
        }
        // deleted at exit in the reverse order of registration: the files, then their folder
        dir.toFile().deleteOnExit();
        keyStoreFile.toFile().deleteOnExit();
        return keyStoreFile;
    }
}
