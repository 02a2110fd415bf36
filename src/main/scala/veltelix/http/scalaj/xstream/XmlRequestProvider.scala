/*
 * Supplies the request-body step for XML providers, turning a request object into bytes through
 * XStreamHelper.
 */
package veltelix.http.scalaj.xstream

import veltelix.http.scalaj.RequestProvider
import veltelix.xml.xstream.XStreamHelper

trait XmlRequestProvider[TRequest, TResponse] extends RequestProvider[TRequest, TResponse] {
  override protected def serialize(content: TRequest): Array[Byte] = XStreamHelper.toByteArray(content)
}
