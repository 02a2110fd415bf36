/*
 * JUnit checks of HttpHelper's form-style URL encoding and decoding, its query-string building and
 * appending, and the ids, names and order of the HttpMethod enumeration.
 */
package veltelix.http

import java.io.UnsupportedEncodingException

import org.junit.Assert._
import org.junit.Test

class HttpHelperTest {
  @Test def urlEncodeAndDecode(): Unit = {
    assertEquals("a+b%26c", HttpHelper.urlEncode("a b&c", "UTF-8"))
    assertEquals("a b&c", HttpHelper.urlDecode("a+b%26c", "UTF-8"))
    // An unknown charset name fails with UnsupportedEncodingException, and a bad percent escape
    // fails with IllegalArgumentException.
    assertThrows(classOf[UnsupportedEncodingException], () => HttpHelper.urlEncode("a", "no-such-charset"))
    assertThrows(classOf[IllegalArgumentException], () => HttpHelper.urlDecode("a%zz", "UTF-8"))
  }

  @Test def queryString(): Unit = {
    // Pairs keep their order and repeated keys, spaces become plus signs, and non-ASCII text
    // becomes percent-encoded UTF-8 bytes.
    assertEquals("a=1&b=x+y&a=2", HttpHelper.toQueryString(Seq("a" -> "1", "b" -> "x y", "a" -> "2")))
    assertEquals("k=%C3%A9", HttpHelper.toQueryString(Map("k" -> "\u00e9")))
    assertEquals("", HttpHelper.toQueryString(Seq.empty[(String, String)]))
    // Parameters join an existing query with an ampersand; otherwise a question mark starts one,
    // and an empty sequence leaves the path unchanged.
    assertEquals("/p?x=1&a=b", HttpHelper.appendQueryString("/p?x=1", Seq("a" -> "b"), "UTF-8"))
    assertEquals("/p?a=b", HttpHelper.appendQueryString("/p", Seq("a" -> "b"), "UTF-8"))
    assertEquals("/p", HttpHelper.appendQueryString("/p", Seq.empty, "UTF-8"))
  }

  @Test def httpMethods(): Unit = {
    // Ids start at 1, so HttpMethod(2) below is POST, not HEAD.
    assertEquals((1 to 7).toList, HttpMethod.values.toList.map(_.id))
    HttpMethod.values.foreach(m => assertEquals(m, HttpMethod.withName(m.toString)))
    val post: HttpMethod.Type = HttpMethod(2)
    assertEquals("POST", post.toString)
    assertEquals(List("GET", "POST", "HEAD", "OPTIONS", "PUT", "DELETE", "TRACE"), HttpMethod.values.toList.map(_.toString))
  }
}
