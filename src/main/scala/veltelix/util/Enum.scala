package veltelix.util

/**
 * An Enumeration whose value type is named Type, as in HttpMethod.Type.
 */
abstract class Enum extends Enumeration {
  type Type = Value
}
