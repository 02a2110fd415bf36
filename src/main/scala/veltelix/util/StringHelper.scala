package veltelix.util

object StringHelper {
  val EMPTY: String = ""

  /**
   * Null is not non-empty.
   */
  def nonEmpty(str: String): Boolean = str != null && str.nonEmpty

  /**
   * True when str holds a character other than whitespace; null and blank strings have no text.
   */
  def hasText(str: String): Boolean = str != null && str.exists(c => !Character.isWhitespace(c))
}
