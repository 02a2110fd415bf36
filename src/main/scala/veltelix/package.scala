import java.util.Base64

/**
 * Standard Base64, the encoding of Authorization header credentials.
 */
package object veltelix {
  implicit class ByteArrayConverters(val bytes: Array[Byte]) extends AnyVal {
    def toBase64: String = Base64.getEncoder.encodeToString(bytes)
  }

  implicit class StringConverters(val str: String) extends AnyVal {
    def fromBase64: Array[Byte] = Base64.getDecoder.decode(str)
  }
}
