/*
 * Builds a scalaj request from typed content, sends it and turns the raw response body into the
 * typed result. doRequest calls createRequest, which picks how the content goes out by its runtime
 * type, then hands the body bytes to deserialize. Implementors supply serialize and deserialize.
 */
package veltelix.http.scalaj

import veltelix.http.{HttpMethod, RequestParams}

trait RequestProvider [TRequest, TResponse] {
  import HttpMethod.{Type => HttpMethod}
  import scalaj.http._
  import java.net.Proxy
  /**
   * Byte arrays are checked first and passed through, then any Seq or Map goes as parameters.
   * Everything else goes through serialize.
   */
  protected def createRequest(uri: String, content: TRequest, httpMethod: HttpMethod, proxy: Proxy, timeout : Int): HttpRequest = (content match {
    // An array is not a Seq, so this case must stay ahead of the serialize fallback to avoid
    // serializing raw bytes.
    case b: Array[Byte] => RequestHelper.createRequest(uri, b, httpMethod, proxy, timeout)
    case p: RequestParams => RequestHelper.createRequest(uri, p, httpMethod, proxy, timeout)
    // A Map is converted to a Seq of pairs, so parameter order follows the Map's iteration order.
    case m: Map[String @unchecked, String @unchecked] => RequestHelper.createRequest(uri, m.toSeq, httpMethod, proxy, timeout)
    // RequestHelper sends these bytes as a body only for POST; any other method gets a bare
    // request without them.
    case _ => RequestHelper.createRequest(uri, serialize(content), httpMethod, proxy, timeout)
  })
  protected def serialize(content: TRequest): Array[Byte]
  protected def deserialize(content: Array[Byte]): TResponse
  protected def doRequest(uri: String, content: TRequest, httpMethod: HttpMethod, proxy: Proxy = Proxy.NO_PROXY, timeout : Int = 5000): TResponse = {
    val request = createRequest(uri, content, httpMethod, proxy, timeout)
    // The status code is not checked here.
    val response = request.asBytes
    deserialize(response.body)
  }
}
