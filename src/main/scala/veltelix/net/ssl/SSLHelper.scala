/*
 * Reports whether a URI's scheme or a URL's protocol is HTTPS, ignoring letter case.
 */
package veltelix.net.ssl

import java.net.URI
import java.net.URL

trait SSLHelper {
  val HTTPS: String = "HTTPS"

  def isSecure(uri: URI): Boolean = HTTPS.equalsIgnoreCase(uri.getScheme)

  def isSecure(url: URL): Boolean = HTTPS.equalsIgnoreCase(url.getProtocol)
}

object SSLHelper extends SSLHelper
