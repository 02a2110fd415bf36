package veltelix.util

object Defaults {
  val DEFAULT_CHARSET_NAME: String = "UTF-8"
  /**
   * A charset name, as scalaj-http's HttpRequest.charset takes it.
   */
  val DEFAULT_ENCODING: String = DEFAULT_CHARSET_NAME
}
