/*
 * Lists the HTTP verbs as enum values, each given an integer and its name string.
 */
package veltelix.http

import veltelix.util.Enum

object HttpMethod extends Enum {
  val GET     = Value(1, "GET")
  val POST    = Value(2, "POST")
  val HEAD    = Value(3, "HEAD")
  val OPTIONS = Value(4, "OPTIONS")
  val PUT     = Value(5, "PUT")
  val DELETE  = Value(6, "DELETE")
  val TRACE   = Value(7, "TRACE")
}
