/*
 * Exercises RequestHelper.createRequest and the scalaj request providers, first by inspecting
 * built requests and then by sending real requests to EchoServer, whose echoed first line shows
 * method, path with query and content type, followed by the body. Small subclasses expose the
 * protected doRequest and supply deserialize, plus serialize where needed, so each content path
 * can be reached.
 */
package veltelix.http.scalaj

import java.net.{HttpURLConnection, InetSocketAddress, Proxy, URL}

import org.junit.Assert._
import org.junit.Test
import veltelix.EchoServer
import veltelix.http.HttpMethod
import veltelix.http.scalaj.xstream.XmlRequestProvider
import veltelix.xml.xstream.XStreamHelper

/**
 * A plain class that postXml sends as XStream XML.
 */
class Item(val name: String, val count: Int)

class ItemPoster extends XmlRequestProvider[Item, String] {
  override protected def deserialize(content: Array[Byte]): String = new String(content, "UTF-8")
  def post(uri: String, item: Item): String = doRequest(uri, item, HttpMethod.POST)
}

class AnyProvider extends RequestProvider[Any, String] {
  override protected def serialize(content: Any): Array[Byte] = s"serialized $content".getBytes("UTF-8")
  override protected def deserialize(content: Array[Byte]): String = new String(content, "UTF-8")
  def send(uri: String, content: Any, method: HttpMethod.Type): String = doRequest(uri, content, method)
}

class RequestProviderTest {
  /**
   * Upper-cases the reply, so the echoed null content type appears as NULL below.
   */
  private val get = new GetRequestProvider[String] {
    override protected def deserialize(content: Array[Byte]): String = new String(content, "UTF-8").toUpperCase
  }
  private val postForm = new PostFormRequestProvider[String] {
    override protected def deserialize(content: Array[Byte]): String = new String(content, "UTF-8")
  }
  private val params = Map("a" -> "1", "b" -> "x y")

  @Test def createRequest(): Unit = {
    val proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 3128))
    // A POST with parameters is built as a form: method POST, the pairs as params and the form
    // content type.
    val form = RequestHelper.createRequest("http://h/p", Seq("a" -> "1"), HttpMethod.POST, proxy, 1234)
    assertEquals(("POST", Seq("a" -> "1")), (form.method, form.params))
    assertTrue(form.headers.contains("content-type" -> "application/x-www-form-urlencoded"))
    // With parameters, a PUT is built as a GET that carries the pairs as params.
    val query = RequestHelper.createRequest("http://h/p", Seq("a" -> "1"), HttpMethod.PUT, proxy, 1234)
    assertEquals(("GET", Seq("a" -> "1")), (query.method, query.params))
    // Byte content keeps POST, but a PUT is built as a GET with no params.
    assertEquals("POST", RequestHelper.createRequest("http://h/p", Array[Byte](1), HttpMethod.POST).method)
    val bare = RequestHelper.createRequest("http://h/p", Array[Byte](1), HttpMethod.PUT)
    assertEquals(("GET", Nil), (bare.method, bare.params))
    val connection = new URL("http://h/p").openConnection().asInstanceOf[HttpURLConnection]
    form.options.reverse.foreach(_(connection)) // in the order scalaj applies them
    // The single timeout argument, 1234, sets both the connect and the read timeout.
    assertEquals((1234, 1234), (connection.getConnectTimeout, connection.getReadTimeout))
    assertEquals(("UTF-8", Some(proxy)), (form.charset, form.proxyConfig))
  }

  @Test def getSendsMapAsQuery(): Unit = EchoServer.run() { port =>
    assertEquals("GET /P?A=1&B=X+Y NULL\n", get.doRequest(s"http://127.0.0.1:$port/p", params))
  }

  @Test def postFormSendsMapAsBody(): Unit = EchoServer.run() { port =>
    // This overload also takes a proxy, here none, and a timeout; the map arrives as a form body,
    // not a query.
    assertEquals("POST /p application/x-www-form-urlencoded\na=1&b=x+y",
      postForm.doRequest(s"http://127.0.0.1:$port/p", params, Proxy.NO_PROXY, 2000))
  }

  @Test def postXml(): Unit = EchoServer.run() { port =>
    val item = new Item("n", 2)
    // A split limit of 2 keeps the XML intact; element 1 is everything after the echoed first
    // line.
    val body = new ItemPoster().post(s"http://127.0.0.1:$port/x", item).split("\n", 2)(1)
    assertEquals(new String(XStreamHelper.toByteArray(item), "UTF-8"), body)
    assertTrue(body.contains("<name>n</name>"))
  }

  @Test def bytesParamsOrSerialized(): Unit = EchoServer.run() { port =>
    val provider = new AnyProvider
    val uri = s"http://127.0.0.1:$port/r"
    // A byte array is sent as is, a pair sequence becomes a query with repeated keys kept, and any
    // other value goes through serialize.
    assertTrue(provider.send(uri, "raw".getBytes("UTF-8"), HttpMethod.POST).endsWith("\nraw"))
    assertTrue(provider.send(uri, Seq("a" -> "1", "a" -> "2"), HttpMethod.GET).startsWith("GET /r?a=1&a=2 "))
    assertTrue(provider.send(uri, 42, HttpMethod.POST).endsWith("\nserialized 42"))
  }
}
