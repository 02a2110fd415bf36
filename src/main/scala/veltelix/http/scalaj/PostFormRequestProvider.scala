/*
 * Fixes the method to POST on top of the generic provider, so implementors only supply
 * deserialize. A Map is matched as parameters before serialize is reached, so RequestHelper sends
 * it as a form-encoded body.
 */
package veltelix.http.scalaj

import java.net.Proxy
import veltelix.http.HttpMethod

trait PostFormRequestProvider[TResponse] extends RequestProvider[Map[String, String], TResponse] {
  /**
   * Not reached: createRequest sends the Map as parameters.
   */
  override protected def serialize(content: Map[String, String]): Array[Byte] = Array.empty[Byte]
  def doRequest(uri: String, content: Map[String, String], proxy: Proxy, timeout : Int): TResponse = doRequest(uri, content, HttpMethod.POST, proxy, timeout)
  def doRequest(uri: String, content: Map[String, String], proxy: Proxy): TResponse = doRequest(uri, content, HttpMethod.POST, proxy, 5000)
  /**
   * The base doRequest's default fills in the timeout of 5000 ms.
   */
  def doRequest(uri: String, content: Map[String, String]): TResponse = doRequest(uri, content, HttpMethod.POST, Proxy.NO_PROXY)
}
