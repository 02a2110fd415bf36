package veltelix.http

import java.io.UnsupportedEncodingException
import java.net._
import veltelix.util.Defaults
import veltelix.util.StringHelper._

trait HttpHelper {
  /**
   * Encodes url with applying the given charset on it.
   *
   * @param name : An `java.lang.String` url string to encode.
   * @param charset: Charset name for encoding parameters (supported by the implementation of java.net.URLEncoder).
   * @return Returns encoded url string.
   */
  def urlEncode(name: String, charset: String): String = {
    // URLEncoder uses form encoding: "a b&c" with UTF-8 becomes "a+b%26c". An unknown charset name
    // throws UnsupportedEncodingException.
    URLEncoder.encode(name, charset)
  }

  /**
   * Decodes url with applying the given charset on it.
   *
   * @param name : An `java.lang.String` url string to decode.
   * @param charset: Charset name for decoding parameters (supported by the implementation of java.net.URLDecoder).
   * @return Returns decoded url string.
   */
  @throws(classOf[UnsupportedEncodingException])
  def urlDecode(name: String, charset: String): String = {
    // Reverses urlEncode, so "a+b%26c" decodes back to "a b&c". A malformed % escape makes
    // URLDecoder throw IllegalArgumentException.
    URLDecoder.decode(name, charset)
  }

  /**
   * Converts sequence of name-value pairs which contains request parameters to query string.
   *
   * @param params : An sequence of name-value pairs where pair is of type (`java.lang.String`, `java.lang.String`).
   * @param charset: Charset name for encoding parameters (supported by the implementation of java.net.URLEncoder).
   * @return Query string with parameters and its values and applied encoding.
   */
  def toQueryString(params: Seq[(String, String)], charset: String): String = {
    // Keeps pair order and duplicate names: Seq("a"->"1", "b"->"x y") gives "a=1&b=x+y". An empty
    // Seq gives an empty string.
    params.map(p => s"${urlEncode(p._1, charset)}=${urlEncode(p._2, charset)}").mkString("&")
  }

  /**
   * Converts sequence of name-value pairs which contains request parameters to query string.
   *
   * @param params : An sequence of name-value pairs where pair is of type (`java.lang.String`, `java.lang.String`).
   * @return Query string with parameters and its values and applied default encoding.
   */
  def toQueryString(params: Seq[(String, String)]): String = {
    toQueryString(params, Defaults.DEFAULT_CHARSET_NAME)
  }

  /**
   * Converts map contains request parameters to query string.
   *
   * @param params : map contains request parameters in key-value pairs. Both key and value is of type `java.lang.String`.
   * @param charset: Charset name for encoding parameters (supported by the implementation of java.net.URLEncoder).
   * @return Query string with parameters and its values and applied encoding.
   */
  def toQueryString(params: Map[String, String], charset: String): String = {
    // Pair order follows the Map's iteration order, so it is stable only for ordered maps. Keys
    // cannot repeat.
    params.map(p => s"${urlEncode(p._1, charset)}=${urlEncode(p._2, charset)}").mkString("&")
  }

  /**
   * Converts map contains request parameters to query string.
   *
   * @param params : map contains request parameters in key-value pairs. Both key and value is of type `java.lang.String`.
   * @return Query string with parameters and its values and applied default encoding.
   */
  def toQueryString(params: Map[String, String]): String = {
    toQueryString(params, Defaults.DEFAULT_CHARSET_NAME)
  }

  /**
   *  Converts the provided sequence of name-value pairs of parameters into query string and appends
   *  to URL applying the given charset on them.
   *
   *  @param url : An `java.lang.String` representing URL to which parameters should be appended.
   *  @param params : An sequence of name-value pairs where pair is of type (`java.lang.String`, `java.lang.String`).
   *  @param charset: Charset name for encoding parameters (supported by the implementation of java.net.URLEncoder).
   *  @return An `java.lang.String` representing URL with appended parameters converted into query string.
   */
  def appendQueryString(url: String, params: Seq[(String, String)], charset: String): String = {
    // Any '?' already in url switches the separator to '&', so "/p?x=1" plus ("a","b") gives
    // "/p?x=1&a=b". With no params only EMPTY is appended, so no lone '?' is left.
    url + (if (params.isEmpty) EMPTY
           else ((if (url.contains("?")) "&" else "?") + toQueryString(params, charset)))
  }
}

/**
 * This companion instance lets callers use the helpers without mixing in the trait.
 */
object HttpHelper extends HttpHelper
