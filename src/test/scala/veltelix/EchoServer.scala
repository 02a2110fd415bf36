/*
 * Test fixture that binds a server (plain HTTP by default, or an HttpsServer passed in) to a free
 * loopback port, installs an echo handler at the root context, hands the bound port to the test
 * body and stops the server whether the body returns or throws.
 */
package veltelix

import java.net.{InetAddress, InetSocketAddress}

import com.sun.net.httpserver.{HttpExchange, HttpServer}

/**
 * Serves on 127.0.0.1, port 0, answering each request with its method, URI, content type and body.
 */
object EchoServer {
  def run[T](server: HttpServer = HttpServer.create())(test: Int => T): T = {
    server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress, 0), 0)
    server.createContext("/", (exchange: HttpExchange) => {
      val body = new String(exchange.getRequestBody.readAllBytes(), "UTF-8")
      val contentType = exchange.getRequestHeaders.getFirst("Content-Type")
      // A request without Content-Type has a null header, which interpolates as the text null; the
      // GET test depends on that.
      val reply = s"${exchange.getRequestMethod} ${exchange.getRequestURI} $contentType\n$body".getBytes("UTF-8")
      exchange.sendResponseHeaders(200, reply.length)
      exchange.getResponseBody.write(reply)
      exchange.close()
    })
    server.start()
    // The port is read after binding because port 0 lets the system pick it.
    try test(server.getAddress.getPort) finally server.stop(0)
  }
}
