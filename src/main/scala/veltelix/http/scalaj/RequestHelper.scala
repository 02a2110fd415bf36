package veltelix.http.scalaj

import scalaj.http.{Http, HttpOptions}
import veltelix.http.{HttpMethod, RequestParams, RequestData, ParamsOrData}
import veltelix.util.Defaults._

object RequestHelper {
  import HttpMethod.{Type => HttpMethod}
  import java.net.Proxy
  // Parameters are sent as a form on POST and as a query otherwise; raw data is only sent on POST.
  def createRequest[T : ParamsOrData](uri: String, content: => T, httpMethod: HttpMethod, proxy: Proxy = Proxy.NO_PROXY, timeout : Int = 5000) = (content match {
    case c: RequestParams if httpMethod == HttpMethod.POST => Http(uri).postForm.params(c)
    case c: RequestParams => Http(uri).params(c)
    case c: RequestData if httpMethod == HttpMethod.POST => Http(uri).postData(c)
    // Data with a non-POST method gets a bare request with no body.
    case _ => Http(uri)
  }).option(HttpOptions.connTimeout(timeout)).option(HttpOptions.readTimeout(timeout)).charset(DEFAULT_ENCODING).proxy(proxy)
}
