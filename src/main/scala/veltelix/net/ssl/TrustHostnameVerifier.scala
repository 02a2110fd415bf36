/*
 * Forwards every host name check to the JVM verifier that was the default when the companion
 * object first initialized.
 */
package veltelix.net.ssl

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

// defers to the platform's default host name verification
class TrustHostnameVerifier extends javax.net.ssl.HostnameVerifier {
  private val platformVerifier: javax.net.ssl.HostnameVerifier = TrustHostnameVerifier.platformVerifier

  override def verify(urlHostName: String, session: SSLSession): Boolean =
    platformVerifier.verify(urlHostName, session)
}

object TrustHostnameVerifier {
  /**
   * This must be read before a TrustHostnameVerifier becomes the default, or verify would end up
   * calling itself.
   */
  private val platformVerifier: javax.net.ssl.HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier
}
