/*
 * Builds TLS client and server sockets from one key store that supplies both the local keys and
 * the trusted certificates. Both factory methods go through createSSLContext, and each checked
 * IOException or security exception is wrapped in SSLSocketException. These methods declare no
 * checked exceptions, so SSLSocketException must be unchecked, and callers get a socket back or a
 * runtime exception.
 */
package com.evbera.gb.sf.frame.demand.util;

import com.evbera.gb.sf.frame.demand.exception.SSLSocketException;
import com.evbera.gb.sf.util.GBSFLogger;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SSLUtils {

    public static SSLSocket createSSLSocket(String keyStoreType, String keyStoreFileName, String keyStorePassword, String algorithm, String protocol, String host, int port) {

        SSLSocket ssl = null;

        try {

            SSLContext context = createSSLContext(keyStoreType, keyStoreFileName, keyStorePassword, algorithm, protocol);
            SSLSocketFactory factory = context.getSocketFactory();
            ssl = (SSLSocket) factory.createSocket(host, port);
            // Forcing the handshake here makes certificate or protocol problems fail inside this
            // method, wrapped as SSLSocketException, rather than on the first read or write.
            ssl.startHandshake();

        } catch (IOException e) {
            throw new SSLSocketException(e);
        }

        return ssl;
    }
    
	/**
	 * Used only by createSSLServerSocket to record the address it binds to.
	 */
	private static GBSFLogger _logger = GBSFLogger.getSFDemandLogger();

    public static SSLServerSocket createSSLServerSocket(String keyStoreType, String keyStoreFileName, String keyStorePassword, String algorithm, String protocol, InetAddress inetAddress, int port) {

        SSLServerSocket ssl = null;

        try {
        	_logger.info("### Inet Address:[" + inetAddress + "] ###");
            SSLContext context = createSSLContext(keyStoreType, keyStoreFileName, keyStorePassword, algorithm, protocol);
            SSLServerSocketFactory factory = context.getServerSocketFactory();
            // A backlog of 0 lets the implementation pick its default queue length, and a null
            // address binds to all local interfaces.
            ssl = (SSLServerSocket) factory.createServerSocket(port, 0, inetAddress);
			// Connecting clients must present a certificate, which is checked against the trust
			// managers built from the same key store.
			ssl.setNeedClientAuth(true);
        } catch (IOException e) {
            throw new SSLSocketException(e);
        }

        return ssl;
    }

    protected static SSLContext createSSLContext(String keyStoreType, String keyStoreFileName, String keyStorePassword, String algorithm, String protocol) {

        SSLContext context = null;

        try {

            // Create and initialize the KeyStore
            KeyStore keystore = KeyStore.getInstance(keyStoreType);
            // One password both opens the store and unlocks its private keys below, so the two
            // must match; a null password fails here with a NullPointerException, which the catch
            // below does not wrap.
            keystore.load(new FileInputStream(keyStoreFileName), keyStorePassword.toCharArray());

            // Create and initialize the KeyManagerFactory
            KeyManagerFactory manager = KeyManagerFactory.getInstance(algorithm);
            manager.init(keystore, keyStorePassword.toCharArray());

            // Create and initialize the TrustManagerFactory
            TrustManagerFactory trust = TrustManagerFactory.getInstance(algorithm);
            // Peers are trusted only through certificates held in this same store.
            trust.init(keystore);

            // Create and initialize the SSLContext
            context = SSLContext.getInstance(protocol);
            context.init(manager.getKeyManagers(), trust.getTrustManagers(), new SecureRandom());

            return context;

        } catch (NoSuchAlgorithmException | IOException | KeyStoreException | CertificateException | UnrecoverableKeyException | KeyManagementException e) {
        	String format = "[keyStoreType=%s, keyStoreFileName=%s, keyStorePassword=%s, algorithm=%s, protocol=%s]";
        	// The password is printed as asterisks, while the other parameters appear as given so
        	// the failing configuration can be identified.
        	String message = String.format(format, keyStoreType, keyStoreFileName, "********", algorithm, protocol);
            throw new SSLSocketException(message, e);
        }
    }
}
