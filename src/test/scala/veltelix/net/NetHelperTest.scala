/*
 * JUnit checks of NetHelper's Authorization header builders and parsers, its choice of 401
 * challenge, and header and cookie lookup across the header shapes it takes: maps of sequences,
 * mutable multimaps and maps of single strings.
 */
package veltelix.net

import org.junit.Assert._
import org.junit.Test

import scala.collection.mutable

class NetHelperTest {
  /**
   * Builds a multimap header set; addBinding gathers repeated keys into one value set.
   */
  private def multiMap(pairs: (String, String)*): mutable.MultiMap[String, String] = {
    val headers = new mutable.HashMap[String, mutable.Set[String]] with mutable.MultiMap[String, String]
    pairs.foreach { case (k, v) => headers.addBinding(k, v) }
    headers
  }

  @Test def basicAuthHeader(): Unit = {
    val header = NetHelper.createBasicAuthHeader("u", "p")
    assertEquals(("Authorization", "Basic dTpw"), header)
    assertTrue(NetHelper.isBasicAuth(header._2))
    // Only the first colon splits user from password, so a password keeps its own colons.
    assertEquals(("u", "p"), NetHelper.extractBasicCredentials(header._2))
    assertEquals(("u", "p:q:r"), NetHelper.extractBasicCredentials(NetHelper.createBasicAuthHeader("u", "p:q:r")._2))
    // a credential with no colon
    assertThrows(classOf[ArrayIndexOutOfBoundsException], () => NetHelper.extractBasicCredentials("Basic dQ=="))
    // A token header is refused by the basic parser.
    assertThrows(classOf[Exception], () => NetHelper.extractBasicCredentials(NetHelper.createTokenAuthHeader("t")._2))
  }

  @Test def tokenAndCustomAuthHeader(): Unit = {
    val header = NetHelper.createTokenAuthHeader("secret")
    assertEquals("Authorization", header._1)
    assertTrue(NetHelper.isTokenAuth(header._2))
    assertEquals("secret", NetHelper.extractTokenCredentials(header._2))
    assertThrows(classOf[Exception], () => NetHelper.extractTokenCredentials("Basic dTpw"))
    val custom = NetHelper.createCustomAuthHeader("X-Auth", "k", "v", "Key ")
    // The prefix matches regardless of case, since Key in the header matches key here, while a
    // different prefix throws.
    assertEquals("k:v", NetHelper.extractCustomCredentials(custom._2, "key "))
    assertThrows(classOf[Exception], () => NetHelper.extractCustomCredentials(custom._2, "Other "))
    // With the prefix argument left out, a header built with an empty prefix still yields k:v.
    assertEquals("k:v", NetHelper.extractCustomCredentials(NetHelper.createCustomAuthHeader("X-Auth", "k", "v", "")._2))
  }

  @Test def challenge401(): Unit = {
    val token: NetHelper.Headers1 = Map("Authorization" -> Seq(NetHelper.createTokenAuthHeader("t")._2))
    // The challenge scheme follows the request: Token when a token Authorization header is
    // present, Basic when none is, and None for any status but 401.
    assertEquals(Some(("WWW-Authenticate", "Token Realm='r'")), NetHelper.get401Header(401, token, "r"))
    assertEquals(Some(("WWW-Authenticate", "Basic Realm='r'")), NetHelper.get401Header(401, Map.empty[String, Seq[String]], "r"))
    assertEquals(None, NetHelper.get401Header(403, token, "r"))
    assertEquals(("WWW-Authenticate", "Token Realm='r'"), NetHelper.create401Header(multiMap("Authorization" -> "Token dA=="), "r"))
    assertEquals(("WWW-Authenticate", "Token Realm='r'"), NetHelper.create401Header(Map("Authorization" -> "Token dA=="), "r"))
  }

  @Test def headersAndCookies(): Unit = {
    // getHeader gives the first value, or an empty string when the name is absent or has no
    // values.
    assertEquals("a", NetHelper.getHeader(Map("H" -> Seq("a", "b")): NetHelper.Headers1, "H"))
    assertEquals("", NetHelper.getHeader(Map("H" -> Seq.empty[String]): NetHelper.Headers1, "H"))
    assertEquals("a", NetHelper.getHeader(multiMap("H" -> "a"), "H"))
    assertEquals("", NetHelper.getHeader(multiMap(), "H"))
    assertEquals("a", NetHelper.getHeader(Map("H" -> "a"), "H"))
    assertEquals("", NetHelper.getHeader(Map("H" -> "a"), "X"))
    // Cookie is searched before Set-Cookie, and names match whole, so sid never matches id.
    assertEquals(Some("1"), NetHelper.findCookie(Map("Cookie" -> "x=0; id=1; y=2", "Set-Cookie" -> "id=2"), "id"))
    assertEquals(Some("1"), NetHelper.findCookie(Map("Cookie" -> "sid=9; id=1"), "id"))
    // The name is taken literally, so the dot is no wildcard and xid does not match x.d.
    assertEquals(None, NetHelper.findCookie(Map("Cookie" -> "xid=9"), "x.d"))
    // Attributes after a semicolon are dropped, and an empty value gives Some of an empty string.
    assertEquals(Some("2"), NetHelper.findCookie(Map("Set-Cookie" -> "id=2; Path=/"), "id"))
    assertEquals(Some(""), NetHelper.findCookie(Map("Cookie" -> "id="), "id"))
    assertEquals(None, NetHelper.findCookie(Map("Cookie" -> "x=0"), "id"))
    assertEquals(None, NetHelper.findCookie(Map.empty[String, String], "id"))
  }
}
