/*
 * Checks SSLHelper.isSecure on URIs and URLs, and TrustedSSLSupport.setTrustDefaults against live
 * HTTPS echo servers. Each run makes two fresh self-signed localhost key stores with keytool; the
 * trust store properties name only one of them, so a server presenting it is accepted by host name
 * and a server presenting the other is refused.
 */
package veltelix.net.ssl

import java.io.{FileInputStream, IOException}
import java.net.{URI, URL}
import java.nio.file.{Files, Path, Paths}
import java.security.KeyStore
import javax.net.ssl.{KeyManagerFactory, SSLContext}

import com.sun.net.httpserver.{HttpsConfigurator, HttpsServer}
import org.junit.Assert._
import org.junit.Test
import veltelix.EchoServer
import veltelix.http.HttpMethod
import veltelix.http.scalaj.RequestHelper

class SSLTest {
  /**
   * Used both to create each store and to unlock its key in httpsServer.
   */
  private val password = "changeit"

  /** A new key store holding a self-signed certificate for localhost, made with the JDK's keytool. */
  private def localhostKeyStore(dir: Path, name: String): String = {
    val file = dir.resolve(name).toString
    // Runs the keytool of the running JDK, so no separate install is needed.
    val keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString
    val process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "localhost", "-keyalg", "RSA",
      "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "2", "-storetype", "PKCS12",
      "-keystore", file, "-storepass", password).inheritIO().start()
    // A nonzero keytool exit fails the test before the store is read.
    assertEquals(0, process.waitFor())
    file
  }

  private def httpsServer(keyStoreFile: String): HttpsServer = {
    val keyStore = KeyStore.getInstance("PKCS12")
    keyStore.load(new FileInputStream(keyStoreFile), password.toCharArray)
    val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm)
    keyManagers.init(keyStore, password.toCharArray)
    val context = SSLContext.getInstance("TLS")
    // Null trust managers and random source select the defaults; the server only needs its own
    // key.
    context.init(keyManagers.getKeyManagers, null, null)
    val server = HttpsServer.create()
    server.setHttpsConfigurator(new HttpsConfigurator(context))
    server
  }

  private def get(url: String): String = RequestHelper.createRequest(url, Seq.empty[(String, String)], HttpMethod.GET).asString.body

  @Test def isSecure(): Unit = {
    // The scheme is compared regardless of case, and a URI without a scheme is not secure.
    assertTrue(SSLHelper.isSecure(new URI("HttpS://h/")))
    assertTrue(SSLHelper.isSecure(new URL("https://h/")))
    assertFalse(SSLHelper.isSecure(new URI("http://h/")))
    assertFalse(SSLHelper.isSecure(new URL("http://h/")))
    assertFalse(SSLHelper.isSecure(new URI("/no/scheme")))
  }

  @Test def trustDefaults(): Unit = {
    val dir = Files.createTempDirectory("tls")
    val trusted = localhostKeyStore(dir, "trusted.p12")
    val untrusted = localhostKeyStore(dir, "untrusted.p12")
    // Only the trusted store becomes the trust store; the untrusted one serves solely as a server
    // identity.
    System.setProperty("javax.net.ssl.trustStore", trusted)
    System.setProperty("javax.net.ssl.trustStorePassword", password)
    TrustedSSLSupport.setTrustDefaults()
    EchoServer.run(httpsServer(trusted)) { port =>
      assertTrue(get(s"https://localhost:$port/s").startsWith("GET /s"))
      // the certificate names localhost only
      assertThrows(classOf[IOException], () => get(s"https://127.0.0.1:$port/s"))
    }
    EchoServer.run(httpsServer(untrusted)) { port =>
      // Its certificate is in no trusted store, so the handshake fails with an IOException.
      assertThrows(classOf[IOException], () => get(s"https://localhost:$port/s"))
    }
  }
}
