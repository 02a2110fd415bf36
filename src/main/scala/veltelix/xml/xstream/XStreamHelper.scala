package veltelix.xml.xstream

import com.thoughtworks.xstream.XStream
import veltelix.util.Defaults

object XStreamHelper {
  private lazy val xstream = new XStream()

  /**
   * The XStream XML of obj, as bytes in the default charset.
   */
  def toByteArray(obj: Any): Array[Byte] = xstream.toXML(obj).getBytes(Defaults.DEFAULT_CHARSET_NAME)
}
