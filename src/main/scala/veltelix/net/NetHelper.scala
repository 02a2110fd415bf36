/*
 * Builds and parses HTTP authentication headers, and reads header values and cookies from three
 * shapes of header map. Credentials are Base64 of "key:value", or of the value alone, in
 * ISO-8859-1, with "Basic " or "Token " in front; extraction checks that prefix without regard to
 * case and reverses the encoding. The 401 challenge picks Token or Basic by what the request's
 * Authorization value starts with, so getHeader and isTokenAuth feed create401Header.
 */
package veltelix.net

import java.nio.charset.Charset
import java.util.regex.Pattern

import veltelix.{ByteArrayConverters, StringConverters}
import veltelix.util.StringHelper
import veltelix.util.StringHelper.EMPTY

import scala.collection.mutable

object NetHelper extends NetHelper {
  lazy val AUTH_HEADER = "Authorization"
  lazy val COOKIE_HEADER = "Cookie"
  lazy val SET_COOKIE_HEADER = "Set-Cookie"
  lazy val RESPONSE_AUTH_HEADER = "WWW-Authenticate"
  lazy val USER_AGENT_HEADER = "User-Agent"
  /**
   * The same charset both encodes and decodes credentials, so a value survives the round trip.
   */
  lazy val AUTH_HEADER_CHARSET = Charset.forName("iso-8859-1")
}

trait NetHelper {
  type Headers1 = scala.collection.Map[String, Seq[String]]
  type Headers2 = mutable.MultiMap[String, String]

  /**
   * Option(null) turns every status other than 401 into None.
   */
  def get401Header (status:Int, requestHeaders:Headers1, realm:String):Option[(String, String)] = {
    Option (if (status == 401) create401Header(requestHeaders, realm) else null)
  }

  /**
   * Token is offered only when the request's Authorization value starts with "token" in any case;
   * a missing or other header gives Basic. For example, "Token abc" with realm x gives
   * ("WWW-Authenticate", "Token Realm='x'").
   */
  def create401Header (requestHeaders:Headers1, realm:String):(String, String) = {
    val str =
      if (isTokenAuth(requestHeaders)) {
        s"""Token Realm='$realm'"""
      } else {
        s"""Basic Realm='$realm'"""
      }
    (NetHelper.RESPONSE_AUTH_HEADER, str)
  }

  def create401Header (requestHeaders:Headers2, realm:String):(String, String) = {
    val str =
      if (isTokenAuth(requestHeaders)) {
        s"""Token Realm='$realm'"""
      } else {
        s"""Basic Realm='$realm'"""
      }
    (NetHelper.RESPONSE_AUTH_HEADER, str)
  }

  def create401Header (requestHeaders:Map[String, String], realm:String):(String, String) = {
    val str =
      if (isTokenAuth(requestHeaders)) {
        s"""Token Realm='$realm'"""
      } else {
        s"""Basic Realm='$realm'"""
      }
    (NetHelper.RESPONSE_AUTH_HEADER, str)
  }

  /**
   * A missing key and an empty value both give EMPTY.
   */
  def getHeader (headers:Map[String, String], headerName:String):String = {
    val h = headers.get(headerName)
    if (h.nonEmpty && StringHelper.nonEmpty(h.get)) h.get else EMPTY
  }

  /**
   * Only the first value of a multi-valued header is used, and an empty Seq gives EMPTY.
   */
  def getHeader (headers:Headers1, headerName:String):String = {
    val h = headers.get(headerName)
    if (h.nonEmpty && h.get.nonEmpty) h.get.head else EMPTY
  }

  def getHeader (headers:Headers2, headerName:String):String = {
    val h = headers.get(headerName)
    if (h.nonEmpty && h.get.nonEmpty) h.get.head else EMPTY
  }

  /**
   * The prefix is added as given, so it must carry its own trailing space. For example, key "u"
   * and value "p" encode "u:p" as "dTpw", and prefix "Basic " turns that into "Basic dTpw".
   */
  def createCustomAuthHeader (headerName:String, key:String, value:String, prefix:String):(String, String) = {
    val charset = NetHelper.AUTH_HEADER_CHARSET
    val credentialBase64 = (
      if (! StringHelper.hasText(key)) value.getBytes(charset)
      else s"$key:$value".getBytes(charset) ).toBase64
    (headerName, if (! StringHelper.hasText(prefix)) credentialBase64 else s"$prefix$credentialBase64")
  }

  def createBasicAuthHeader (username:String, password:String):(String, String) =
    createCustomAuthHeader(NetHelper.AUTH_HEADER, username, password, "Basic ")

  def createTokenAuthHeader (token:String):(String, String) =
    createCustomAuthHeader(NetHelper.AUTH_HEADER, StringHelper.EMPTY, token, "Token ")

  /**
   * The prefix is removed by its length and the rest is trimmed, so the space after "Basic" never
   * reaches the decoder. With no prefix text, the whole value is decoded.
   */
  def extractCustomCredentials (headerValue:String, prefix:String = null):String = {
    val charset = NetHelper.AUTH_HEADER_CHARSET
    val encodedCredential =
      if (StringHelper.hasText(prefix)) {
        if (! (headerValue.toLowerCase startsWith prefix.toLowerCase)) throw new Exception(s"Parameter headerValue='$headerValue' not starts with prefix='$prefix'.")
        headerValue substring prefix.length
      } else headerValue
    new String(encodedCredential.trim.fromBase64, charset)
  }

  /**
   * Splitting at the first colon keeps any colons in the password. A decoded credential with no
   * colon gives one element, so credentials(1) throws.
   */
  def extractBasicCredentials (authHeaderValue:String):(String, String) = {
    if (! isBasicAuth(authHeaderValue)) throw new Exception(s"Parameter authHeaderValue='$authHeaderValue' it is not basic authentication header value.")
    val credential = extractCustomCredentials(authHeaderValue, "Basic")
    val credentials = credential.split(":", 2)
    (credentials(0), credentials(1))
  }

  def extractTokenCredentials (authHeaderValue:String):String = {
    if (! isTokenAuth(authHeaderValue)) throw new Exception(s"Parameter authHeaderValue='$authHeaderValue' it is not token authentication header value.")
    extractCustomCredentials(authHeaderValue, "Token")
  }

  /**
   * Only the start of the value is checked, so any value beginning with "basic" in any case
   * counts.
   */
  def isBasicAuth (headerValue:String):Boolean = {
    StringHelper.hasText(headerValue) && (headerValue.toLowerCase startsWith "basic")
  }

  def isBasicAuth (headers:Headers1):Boolean = isBasicAuth(getHeader(headers, NetHelper.AUTH_HEADER))

  def isTokenAuth (headerValue:String):Boolean = {
    StringHelper.hasText(headerValue) && (headerValue.toLowerCase startsWith "token")
  }

  /**
   * A missing Authorization header gives EMPTY, which fails hasText, so the result is false.
   */
  def isTokenAuth (headers:Headers1):Boolean = isTokenAuth(getHeader(headers, NetHelper.AUTH_HEADER))

  def isTokenAuth (headers:Headers2):Boolean = isTokenAuth(getHeader(headers, NetHelper.AUTH_HEADER))

  def isTokenAuth (headers:Map[String, String]):Boolean = isTokenAuth(getHeader(headers, NetHelper.AUTH_HEADER))

  /**
   * The name must start the header or follow a ';'. The captured value stops at the next ';' and may be empty.
   */
  def createCookieValueRegex (cookieName:String) = s"""(?:^|;) *${Pattern.quote(cookieName)}=([^;]*)""".r

  /**
   * Cookie is read before Set-Cookie, and with neither present the empty string gives None. For
   * example, "a=1; b=2" with name b gives Some("2"), and "b=" gives Some("").
   */
  def findCookie (headers:Map[String, String], cookieName:String):Option[String] = {
    val cookie = headers.get(NetHelper.COOKIE_HEADER).orElse( headers.get(NetHelper.SET_COOKIE_HEADER) ).getOrElse(EMPTY)
    createCookieValueRegex(cookieName).findFirstMatchIn(cookie) match {
      case Some (m) => Some (m.group(1))
      case None => None
    }
  }
}
