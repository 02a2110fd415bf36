/*
 * Builds a TLS SSLContext whose trust decisions go to the platform's default X509 trust manager,
 * and can install it, with a host name verifier, as process-wide defaults. The trust manager,
 * context and verifier are lazy vals, created once per instance on first use, and setTrustDefaults
 * forces all of them. The companion object offers a shared instance.
 */
package veltelix.net.ssl

import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.X509TrustManager

object TrustedSSLSupport extends TrustedSSLSupport

trait TrustedSSLSupport {
  val DEFAULT_PROTOCOL: String = "TLS"

  lazy val trustHostnameVerifier = new TrustHostnameVerifier()

  // trust manager that checks certificate chains against the platform's default trust store
  lazy val emptyTrustManager: X509TrustManager = new X509TrustManager() {
    private lazy val platformTrustManager: X509TrustManager = {
      val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm)
      // A null KeyStore makes the factory load the JVM's default trust store.
      factory.init(null.asInstanceOf[KeyStore])
      // Throws IllegalStateException on first use if the factory yields no X509 trust manager.
      factory.getTrustManagers
        .collectFirst { case tm: X509TrustManager => tm }
        .getOrElse(throw new IllegalStateException("No X509TrustManager available"))
    }

    override def checkClientTrusted(
      certs:    Array[X509Certificate],
      authType: String
    ): Unit = {
      platformTrustManager.checkClientTrusted(certs, authType)
    }

    override def getAcceptedIssuers: Array[X509Certificate] = platformTrustManager.getAcceptedIssuers

    override def checkServerTrusted(
      certs:    Array[X509Certificate],
      authType: String
    ): Unit = {
      platformTrustManager.checkServerTrusted(certs, authType)
    }
  }

  lazy val trustSSLContext: SSLContext = {
    val sslContext: SSLContext = SSLContext.getInstance(DEFAULT_PROTOCOL)
    // No key managers are given, so this context presents no client certificate.
    sslContext.init(
      null,
      Array[TrustManager](emptyTrustManager),
      new SecureRandom()
    )

    sslContext
  }

  /**
   * This changes global state, so only SSL contexts and HttpsURLConnection instances obtained
   * after this call pick up these values.
   */
  def setTrustDefaults(): Unit = {
    SSLContext.setDefault(trustSSLContext)
    HttpsURLConnection.setDefaultSSLSocketFactory(trustSSLContext.getSocketFactory)
    HttpsURLConnection.setDefaultHostnameVerifier(trustHostnameVerifier)
  }
}
